// Stand-in for the Weibo SDK's sign-in handler, with the Weibo app played in-process: authorize grants
// at once (posted on the main looper) a token for the account of System property "weibo.uid"
// (default "2000000001"), valid for 30 days; with System property "weibo.cancel" = "true" the user
// backs out of the Weibo app instead (onCancel).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		String uid = System.getProperty("weibo.uid", "2000000001");
		final Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", uid + "." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", uid + "." + UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		final boolean cancel = Boolean.getBoolean("weibo.cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** The grant comes straight from authorize, so no activity result belongs to it. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
