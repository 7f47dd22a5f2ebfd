/*
 * Entry screen that offers login either by mobile number, started for a result, or through a
 * WeChat authorization request. After either path, once stored user info reports a login, it opens
 * FirstLoginIdentityActivity for a new account or MainActivity otherwise, then finishes.
 * onActivityResult handles the return from mobile login, while onResume re-checks the login state
 * every time the screen comes back, which covers the WeChat path, since that path returns no
 * result to this class.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.view.View;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.utile.MyUserInfoUtile;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 准备登录
 */
public class ReadyToLoginActivity extends BaseActivity{
	/**
	 * Null until the first WeChat tap; register2WECHAT creates a new instance on every tap.
	 */
	private IWXAPI iwxapi;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_ready_to_login);
		
		findViewById(R.id.imagebutton_ready_to_login_mobile).setOnClickListener(this);
		findViewById(R.id.imagebutton_ready_to_login_wechat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_ready_to_login_wechat:
			// If registration fails the dialog is closed at once; otherwise it stays up until
			// onResume finds the user logged in.
			CustomProgress.show(getActivity());
			if(register2WECHAT()){
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// Appending the current milliseconds gives each request a different state value.
				req.state = "velsadex" + System.currentTimeMillis();
				iwxapi.sendReq(req);
			}else{
				CustomProgress.dismiss();
			}		
			break;

		case R.id.imagebutton_ready_to_login_mobile:
			// Request code 1 is not checked in onActivityResult, which looks only at the login
			// state.
			startActivityForResult(new Intent(getActivity(), MobileLoginActivity.class), 1);
			break;
				
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onActivityResult, which runs just before, may have moved on already.
		if(!isFinishing() && MyUserInfoUtile.getInstane(getActivity()).isLogin()){
			CustomProgress.dismiss();
			
			if(MyUserInfoUtile.getInstane(getActivity()).isNewAccount()){
				startActivity(new Intent(getActivity(), FirstLoginIdentityActivity.class));
			}else{
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
			
			// Finishing removes this screen, so back from the next screen does not return here.
			finish();
		}
	}
	
	private boolean register2WECHAT() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        
        // Each failed check shows its own toast and returns false, so the caller skips sending the
        // request.
        if (!iwxapi.isWXAppInstalled()) {
            showToast("没有安装微信");
            
            return false;
        }
        
        // 将应用的appId注册到微信
        if (!iwxapi.registerApp("YOUR_WECHAT_APP_ID")) {
            showToast("注册到微信失败");
            
            return false;
        }
        
        return true;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Uses the same routing as onResume, so a login made in MobileLoginActivity moves on here.
		if(MyUserInfoUtile.getInstane(getActivity()).isLogin()){
			if(MyUserInfoUtile.getInstane(getActivity()).isNewAccount()){
				startActivity(new Intent(getActivity(), FirstLoginIdentityActivity.class));
			}else{
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
			
			finish();
		}
	}
}
