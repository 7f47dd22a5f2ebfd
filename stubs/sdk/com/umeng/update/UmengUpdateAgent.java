// Stand-in for the Umeng update SDK: no update service here, so there is never a newer version.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
