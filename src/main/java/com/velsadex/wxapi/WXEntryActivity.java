/*
 * Receives a WeChat authorization result and, depending on the returned state, either logs in with
 * the code or binds the code to the current account. onCreate and onNewIntent hand the launching
 * intent to the WeChat API, which calls onResp. A login goes through WeiXinLoginRequest, stores
 * the user through MyUserInfoUtile, then logs into the Easemob chat server with the stored
 * credentials, and a chat login failure logs the user out again. Binding sends the current uid
 * with the code and rewrites the stored Info. Each outcome finishes with keyBack.
 */
package com.velsadex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The third argument makes the SDK check the app signature.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent in step with the response being handled.
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// In the WeChat SDK, -4 means authorization denied, -2 means the user cancelled, and 0
		// means success.
		switch (baseResp.errCode) {
		case -4:
			Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
			keyBack();
			break;
		case -2:
			Toast.makeText(this, "授权取消", Toast.LENGTH_LONG).show();
			keyBack();
			break;
		case 0:
			Bundle bundle = new Bundle();
			baseResp.toBundle(bundle);
			// The auth response URL carries the code and state as query parameters; without it the
			// activity just closes.
			String url = bundle.getString("_wxapi_sendauth_resp_url");
			if (url != null) {
				// Takes the text between "code=" and "&state", so "code" must come before
				// "&state"; for "...code=abc&state=binding1" this yields "abc".
				String code = url.substring(url.indexOf("code=") + 5,
						url.indexOf("&state"));
				// State is everything after "state=" to the end, which gives "binding1" in the
				// same example.
				String state = url.substring(url.indexOf("state=") + 6);
				// A state beginning with "binding" links the account; any other state is treated
				// as a login.
				if (state.startsWith("binding")) {
					wechatBinding(code);
				} else {
					wechatLogin(code);
				}
			} else {
				keyBack();
			}

			break;
		default:
			Toast.makeText(this, "未知操作", Toast.LENGTH_LONG).show();
			keyBack();
			break;
		}
	}

	private void wechatLogin(String code) {
		CustomProgress.show(getActivity());
		String device_id = Utils.getUniqueUUID(getActivity());
		JApi.getInstance(getActivity()).WeiXinLoginRequest(getTag(), code,
				device_id, new OnResponse<MyUserInfoEntity>() {

					@Override
					public void responseOk(MyUserInfoEntity t) {
						// Dismissed before the chat login starts; loginIM's error path dismisses
						// again.
						CustomProgress.dismiss();
						if (MyUserInfoUtile.getInstane(getActivity())
								.putEntity(t)) {
							loginIM();
						} else {
							showToast("用户信息存储失败,请重试");
							keyBack();
						}
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
						keyBack();
					}
				});
	}

	/**
	 * 登录聊天系统
	 */
	private void loginIM() {
		// Reads back the info that putEntity has just stored.
		MyUserInfoEntity.Info info = MyUserInfoUtile
				.getInstane(getActivity()).getInfo();
		EMChatManager.getInstance().login(info.getEasemob_username(),
				info.getEasemob_password(), new EMCallBack() {// 回调

					@Override
					public void onSuccess() {
						// The callback hands the work to the UI thread because it shows toasts and
						// closes the activity.
						runOnUiThread(new Runnable() {
							public void run() {
								EMChatManager.getInstance()
										.loadAllConversations();
								EMChat.getInstance().setAutoLogin(true);
								showToast("登陆成功！");
								keyBack();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Removes the stored user so a failed chat login does not leave
								// the app half logged in.
								MyUserInfoUtile.getInstane(getActivity())
										.logout();
								showToast("登陆聊天服务器失败");
								CustomProgress.dismiss();
								keyBack();
							}
						});
					}
				});
	}

	private void wechatBinding(String code) {
		CustomProgress.show(getActivity());
		// Empty when no user is stored.
		String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
		JApi.getInstance(getActivity()).UpdateWeixinRequest(getTag(), uid,
				code, new OnResponse<MyUserInfoEntity.Info>() {

					@Override
					public void responseOk(MyUserInfoEntity.Info t) {
						CustomProgress.dismiss();
						// updata removes the stored record and writes it again with the new Info;
						// false means that rewrite did not happen.
						if(MyUserInfoUtile.getInstane(getActivity()).updata(t)){
							showToast("授权成功");
						}else{
							showToast("用户信息存储失败,请重试");
						}
						keyBack();
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
						keyBack();
					}
				});
	}
}
