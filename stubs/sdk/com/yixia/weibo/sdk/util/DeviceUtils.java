// Stand-in for the Yixia recorder SDK's device helpers.
package com.yixia.weibo.sdk.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceUtils {
	/** Whether the phone is made by ZTE (whose external card sits at /sdcard-ext). */
	public static boolean isZte() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("zte");
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
