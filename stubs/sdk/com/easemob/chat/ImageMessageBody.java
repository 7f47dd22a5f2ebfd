// Stand-in for the Easemob chat SDK's image content. The chat service is in-process, so the receiver's
// thumbnail address is the sender's file.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
	private final String localUrl;

	public ImageMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
	}

	/** The image file's path. */
	public String getLocalUrl() {
		return localUrl;
	}

	public String getThumbnailUrl() {
		return "file://" + localUrl;
	}
}
