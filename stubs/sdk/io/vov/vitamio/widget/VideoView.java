// Stand-in for the Vitamio player's video view: a plain surface in the layout. There is no decoder, so
// a video set on it is not drawn.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {
	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	/** Playing starts here in the real player; this one has nothing to decode. */
	public void setVideoPath(String path) {
	}
}
