// Stand-in for the Yixia recorder SDK's setup: where recordings are cached.
package com.yixia.weibo.sdk;

import android.content.Context;

public class VCamera {
	private static String videoCachePath;

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	public static String getVideoCachePath() {
		return videoCachePath;
	}

	public static void setDebugMode(boolean debug) {
	}

	/** The stand-in recorder needs no native libraries. */
	public static void initialize(Context context) {
	}
}
