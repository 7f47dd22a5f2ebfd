// Stand-in for the Yixia recorder SDK's ffmpeg bridge. It runs the one command the app needs for real,
// the concat of a list file ("ffmpeg -f concat -i <list> -c copy <out>"): the listed files' bytes are
// appended, in order, into <out>. Other commands are not supported and fail.
package com.yixia.videoeditor.adapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UtilityAdapter {
	/** There are no video filters to load. */
	public static void initFilterParser() {
	}

	public static void freeFilterParser() {
	}

	/** Runs an ffmpeg command line; 0 on success. */
	public static int FFmpegRun(String settings, String command) {
		List<String> args = Arrays.asList(command.trim().split("\\s+"));
		int format = args.indexOf("-f");
		int input = args.indexOf("-i");
		if (format < 0 || format + 1 >= args.size() || !"concat".equals(args.get(format + 1))
				|| input < 0 || input + 1 >= args.size() - 1) {
			return 1;
		}
		try {
			concat(args.get(input + 1), args.get(args.size() - 1));
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}

	/** Joins the files of lines "file '<path>'" in listPath into outPath. */
	private static void concat(String listPath, String outPath) throws IOException {
		List<String> paths = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(listPath), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("file ")) {
					paths.add(line.substring(5).trim().replaceAll("^'|'$", ""));
				}
			}
		} finally {
			reader.close();
		}
		OutputStream out = new FileOutputStream(outPath);
		try {
			byte[] buffer = new byte[8192];
			for (String path : paths) {
				InputStream in = new FileInputStream(path);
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
	}
}
