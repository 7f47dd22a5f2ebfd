// Stand-in for the Yixia recorder SDK's native recorder: encoding joins the take's part files, in
// order, into its MediaObject's temp video (posted on the main looper, with start, progress and
// complete or error on the encode listener).
package com.yixia.weibo.sdk;

import android.os.Handler;
import android.os.Looper;

import com.yixia.weibo.sdk.model.MediaObject;
import com.yixia.weibo.sdk.model.MediaObject.MediaPart;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaRecorderNative extends MediaRecorderBase {
	@Override
	public void startEncoding() {
		final MediaObject media = mediaObject;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnEncodeListener listener = onEncodeListener;
				if (listener != null) {
					listener.onEncodeStart();
				}
				boolean ok = media != null && !media.getMediaParts().isEmpty() && join(media);
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onEncodeProgress(100);
					listener.onEncodeComplete();
				} else {
					listener.onEncodeError();
				}
			}
		});
	}

	private static boolean join(MediaObject media) {
		try {
			OutputStream out = new FileOutputStream(media.getOutputTempVideoPath());
			try {
				byte[] buffer = new byte[8192];
				for (MediaPart part : media.getMediaParts()) {
					InputStream in = new FileInputStream(part.mediaPath);
					try {
						int read;
						while ((read = in.read(buffer)) > 0) {
							out.write(buffer, 0, read);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
