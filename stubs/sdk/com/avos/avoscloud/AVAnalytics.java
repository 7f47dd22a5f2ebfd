// Stand-in for the AVOS Cloud SDK's analytics: no analytics service here, so events go nowhere.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

public class AVAnalytics {
	public static void trackAppOpened(Intent intent) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onFragmentStart(String pageName) {
	}

	public static void onFragmentEnd(String pageName) {
	}
}
