// Stand-in for the AVOS Cloud SDK's setup: no cloud here, so there is nothing to connect.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
