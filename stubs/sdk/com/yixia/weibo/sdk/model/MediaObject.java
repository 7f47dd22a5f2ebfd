// Stand-in for the Yixia recorder SDK's recording: the folder of one take, its recorded parts and the
// encoded video they make.
package com.yixia.weibo.sdk.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaObject {
	public String mOutputDirectory;
	private final String key;
	private final List<MediaPart> parts = new ArrayList<MediaPart>();

	public MediaObject(String key, String outputDirectory) {
		this.key = key;
		this.mOutputDirectory = outputDirectory;
	}

	/** Where encoding writes the take's video. */
	public String getOutputTempVideoPath() {
		return new File(mOutputDirectory, key + "_temp.mp4").getAbsolutePath();
	}

	/** Starts a new part file in the folder. */
	public MediaPart buildMediaPart() {
		MediaPart part = new MediaPart();
		part.index = parts.size();
		part.mediaPath = new File(mOutputDirectory, key + "_" + part.index + ".v").getAbsolutePath();
		part.startTime = System.currentTimeMillis();
		parts.add(part);
		return part;
	}

	public List<MediaPart> getMediaParts() {
		return parts;
	}

	public static class MediaPart {
		public int index;
		public String mediaPath;
		public long startTime;
		public long endTime;
	}
}
