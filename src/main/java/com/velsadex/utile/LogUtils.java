/*
 * Forwards verbose log messages to Android's Log.v while enabled is true.
 */
package com.velsadex.utile;

import android.util.Log;

/**
 * 自定义日志输出工具类
 * 
 */
public class LogUtils {

	public static boolean enabled = true;

	public static void v(String tag, String message) {
		if (enabled) {
			Log.v(tag, message);
		}
	}
}
