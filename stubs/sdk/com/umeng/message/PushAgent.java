// Stand-in for the Umeng push SDK's agent: no push service here, so enabling it changes nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void setPushCheck(boolean pushCheck) {
	}

	public void enable() {
	}
}
