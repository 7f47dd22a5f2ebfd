// Stand-in for the Weibo SDK's access token: uid, token, refresh token and when it expires.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private String refreshToken = "";
	/** Absolute time in milliseconds. */
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** Reads a sign-in answer; missing keys leave an invalid token, never null. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (bundle == null) {
			return token;
		}
		token.setUid(bundle.getString("uid", ""));
		token.setToken(bundle.getString("access_token", ""));
		token.setRefreshToken(bundle.getString("refresh_token", ""));
		String expiresIn = bundle.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
		return token;
	}

	/** A token is there and has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
