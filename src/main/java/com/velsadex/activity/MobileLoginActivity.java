/*
 * Logs a user in with a phone number and an SMS code, then signs in to the Easemob chat server
 * with credentials from the stored profile. Send-code calls SMSRequest and, on success, locks the
 * button for a 60-second countdown. Submit runs the app login, stores the returned user entity,
 * and only then starts the chat login. If the chat login fails, the stored login is undone.
 */
package com.velsadex.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;

public class MobileLoginActivity extends BaseActivity {

	private EditText editText_code, editText_phone;
	private TextView textview_sendcode;

	@Override
	public void initView() {
		setContentView(R.layout.activity_mobile_login);
		editText_code = (EditText) findViewById(R.id.edittext_mobile_login_code);
		editText_phone = (EditText) findViewById(R.id.edittext_mobile_login_phone);
		textview_sendcode = (TextView) findViewById(R.id.textview_mobile_login_send_code);
		textview_sendcode.setOnClickListener(this);
		findViewById(R.id.textview_mobile_login_submit).setOnClickListener(this);
		findViewById(R.id.imagebutton_mobile_login_back).setOnClickListener(this);
		// Focuses the phone field and opens the keyboard 400 ms after the view is set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				editText_phone.requestFocus();
				Utils.showSoftInput(getActivity(), editText_phone);
			}
		}, 400);
	}

	private void login(String phoneNum,String code) {
		CustomProgress.show(getActivity());
		// A per-device id goes with the phone and code in the login request.
		String uuid = Utils.getUniqueUUID(getActivity());
		JApi.getInstance(getActivity()).MobileLoginRequest(getTag(), phoneNum, code, uuid, new OnResponse<MyUserInfoEntity>() {
			@Override
			public void responseOk(MyUserInfoEntity t) {
				// Chat login starts only if the entity was stored, because loginIM reads the
				// Easemob credentials back from that store.
				if (MyUserInfoUtile.getInstane(getActivity()).putEntity(t)) {
					loginIM();
				}else {
					CustomProgress.dismiss();
					showToast("用户信息存储失败,请重试");
				}
			}
			
			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

	private void loginIM() {
		MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
		EMChatManager.getInstance().login(info.getEasemob_username(), info.getEasemob_password(), new EMCallBack() {
			@Override
			public void onSuccess() {
				// UI work is posted through runOnUiThread, so it runs on the main thread whatever
				// thread the chat callback arrives on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EMChatManager.getInstance().loadAllConversations();
						// Loads conversations and turns on auto-login before closing the screen.
						EMChat.getInstance().setAutoLogin(true);
						CustomProgress.dismiss();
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
					@Override
					public void run() {
						// Clears the app login stored by login(), so a failed chat login does not
						// leave the user half signed in.
						MyUserInfoUtile.getInstane(getActivity()).logout();
						showToast("登陆聊天服务器失败");
						CustomProgress.dismiss();
					}
				});
			}
		});
	}

	private void sendCode(final String phoneNum) {
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).SMSRequest(getTag(), phoneNum, new OnResponse<String>() {
			@Override
			public void responseOk(String t) {
				showToast(t);
				CustomProgress.dismiss();
				// The button is disabled only after the server accepts the request, and onFinish
				// re-enables it after 60 seconds.
				textview_sendcode.setEnabled(false);
				new CountDownTimer(60 * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Pads to six characters, so 9 seconds left shows as "09" followed by the
						// suffix, keeping the width steady.
						String countDownNum = (millisUntilFinished / 1000) + "秒后重试";
						if (countDownNum.length() < 6) {
							countDownNum = "0" + countDownNum;
						}
						textview_sendcode.setText(countDownNum);
					}

					@Override
					public void onFinish() {
						textview_sendcode.setText("发送验证码");
						textview_sendcode.setEnabled(true);
					}
				}.start();
			}

			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_mobile_login_back:
			keyBack();
			break;
		case R.id.textview_mobile_login_submit:
			// Empty phone or code fields end the click with a toast and no request.
			Utils.hideSoftInput(getActivity(), editText_phone);
			String phone = editText_phone.getText().toString();
			String code = editText_code.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				showToast("验证码不能为空");
				return;
			}
			login(phone,code);
			break;
		case R.id.textview_mobile_login_send_code:
			String phoneNum = editText_phone.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				showToast("手机号不能为空");
				return;
			}
			sendCode(phoneNum);
			break;
		default:
			break;
		}
	}
}
