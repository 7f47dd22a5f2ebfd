// Stand-in for the Easemob chat SDK's notification tap handler: the intent a tap opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
