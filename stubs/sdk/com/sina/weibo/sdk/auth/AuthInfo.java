// Stand-in for the Weibo SDK's app identity: app key, redirect address and asked scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
