// Stand-in for the Easemob chat SDK's entry point: binds the in-process chat service to the app.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** The app context receives the new-message broadcasts. */
	public void init(Context context) {
		EMChatManager.getInstance().context = context.getApplicationContext();
	}

	/** The in-process service keeps the login for the life of the JVM, so there is nothing to redo. */
	public void setAutoLogin(boolean autoLogin) {
	}
}
