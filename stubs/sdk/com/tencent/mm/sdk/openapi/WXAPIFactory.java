// Stand-in for the WeChat SDK's factory, with the WeChat app it talks to played in-process: a sign-in
// request is answered at once by starting the app's .wxapi.WXEntryActivity with a granted code
// "<openid>.<nonce>" (openid from System property "wechat.openid", default "wx-openid-1"); a share
// succeeds, and what it shares is written to the log (tag "WXAPI").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context.getApplicationContext(), appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = 0;
				resp.appId = appId;
				resp.code = System.getProperty("wechat.openid", "wx-openid-1") + "."
						+ UUID.randomUUID().toString().replace("-", "");
				resp.state = ((SendAuth.Req) req).state;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				context.startActivity(intent);
				return true;
			}
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Log.i("WXAPI", "share to scene " + share.scene + ": " + share.message.title + " | "
						+ share.message.description + " | "
						+ (share.message.mediaObject == null ? "" : share.message.mediaObject.webpageUrl));
				return true;
			}
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (BaseResp.typeOf(extras) != SendAuth.TYPE) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.fromBundle(extras);
			handler.onResp(resp);
			return true;
		}
	}
}
