// Stand-in for the Yixia recorder SDK's file helpers.
package com.yixia.weibo.sdk.util;

import java.io.File;

public class FileUtils {
	/** Whether the file or folder exists. */
	public static boolean checkFile(File file) {
		return file != null && file.exists();
	}
}
