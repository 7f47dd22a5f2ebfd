// Stand-in for the WeChat SDK's sign-in messages: the auth request and WeChat's answer with a code.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static final int TYPE = 1;
	private static final String KEY_URL = "_wxapi_sendauth_resp_url";

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		/** Echoed back in the response. */
		public String state;
	}

	public static class Resp extends BaseResp {
		/** Where WeChat sends the app back to; the url's scheme. */
		public String appId;
		public String code;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}

		/** Writes the answer as "<appId>://oauth?code=<code>&state=<state>". */
		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString(KEY_URL, appId + "://oauth?code=" + code + "&state=" + state);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			String url = bundle.getString(KEY_URL);
			if (url == null) {
				return;
			}
			appId = url.substring(0, url.indexOf("://"));
			code = url.substring(url.indexOf("code=") + 5, url.indexOf("&state="));
			state = url.substring(url.indexOf("&state=") + 7);
		}
	}
}
