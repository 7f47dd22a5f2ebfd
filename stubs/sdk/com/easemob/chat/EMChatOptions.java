// Stand-in for the Easemob chat SDK's options: how chat notifications read and where a tap on one goes.
// The app's own new-message receiver shows its notifications, so the stand-in only keeps these.
package com.easemob.chat;

public class EMChatOptions {
	private OnMessageNotifyListener notifyListener;
	private OnNotificationClickListener notificationClickListener;

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		this.notificationClickListener = listener;
	}
}
