// Stand-in for the Yixia recorder SDK's recorder, with the camera played by files: a take writes a
// small part file into its MediaObject's folder, and encoding (in MediaRecorderNative) joins the parts
// into the take's video. Listener calls run on the main looper.
package com.yixia.weibo.sdk;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.MediaObject.MediaPart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class MediaRecorderBase {
	protected MediaObject mediaObject;
	protected OnEncodeListener onEncodeListener;
	protected OnErrorListener onErrorListener;
	private MediaPart recording;
	private boolean frontCamera;

	public interface OnErrorListener {
		void onVideoError(int what, int extra);

		void onAudioError(int what, String message);
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnEncodeListener {
		void onEncodeStart();

		void onEncodeProgress(int progress);

		void onEncodeComplete();

		void onEncodeError();
	}

	public static boolean isSupportFrontCamera() {
		return true;
	}

	public boolean isFrontCamera() {
		return frontCamera;
	}

	public void switchCamera() {
		frontCamera = !frontCamera;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.onErrorListener = listener;
	}

	public void setOnEncodeListener(OnEncodeListener listener) {
		this.onEncodeListener = listener;
	}

	/** Tap-to-focus has no camera to focus here. */
	public void setOnSurfaveViewTouchListener(SurfaceView surfaceView) {
	}

	/** There is no camera preview to show. */
	public void setSurfaceHolder(SurfaceHolder holder) {
	}

	public void prepare() {
	}

	/** A new take whose files go to path. */
	public MediaObject setOutputDirectory(String key, String path) {
		mediaObject = new MediaObject(key, path);
		return mediaObject;
	}

	/** Starts a part file; null when there is no take or its folder can't be made. */
	public MediaPart startRecord() {
		if (mediaObject == null) {
			return null;
		}
		File dir = new File(mediaObject.mOutputDirectory);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		MediaPart part = mediaObject.buildMediaPart();
		try {
			new File(part.mediaPath).createNewFile();
		} catch (IOException e) {
			return null;
		}
		recording = part;
		return part;
	}

	/** Ends the part and writes what was "recorded" into it. */
	public void stopRecord() {
		MediaPart part = recording;
		recording = null;
		if (part == null) {
			return;
		}
		part.endTime = System.currentTimeMillis();
		try {
			FileOutputStream out = new FileOutputStream(part.mediaPath, true);
			out.write(("part " + part.index + " " + (part.endTime - part.startTime) + "ms\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			if (onErrorListener != null) {
				onErrorListener.onVideoError(1, 0);
			}
		}
	}

	public abstract void startEncoding();

	public void release() {
		stopRecord();
	}
}
