// Stand-in for the Weibo SDK's sign-in callback.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values holds "uid", "access_token", "refresh_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
