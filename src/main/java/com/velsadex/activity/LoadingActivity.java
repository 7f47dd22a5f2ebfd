/*
 * Splash screen that records an app-open event and, after 1200 ms, routes to one of three screens
 * by login and new-account state, then finishes. When the user is logged in, it also registers
 * this device's push id with the server in parallel. On success, it loads the stored chat
 * conversations if the chat connection is up and saves the returned token entity. The timer and
 * the request run independently of each other.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.os.Handler;

import com.avos.avoscloud.AVAnalytics;
import com.easemob.chat.EMChatManager;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.entity.DeviceTokenEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.DeviceTokenUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.Utils;
import com.umeng.message.UmengRegistrar;

public class LoadingActivity extends BaseActivity {
    @Override
    public void initView() {
        setContentView(R.layout.activity_loading);
        AVAnalytics.trackAppOpened(getIntent());

        // The route is chosen when the timer fires, not at startup, so it reflects login state
        // 1200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStep();
            }
        }, 1200);

        if (MyUserInfoUtile.getInstane(getActivity()).isLogin()) {
            bindingDevice();//上层绑定信息
        }
    }

    /**
     * 上层绑定信息
     */
    private void bindingDevice() {
        // Fixed type and status values are sent along with the device's unique id, push
        // registration id and package name.
        String type = "2";
        String uuid = Utils.getUniqueUUID(getActivity());
        String device_token = UmengRegistrar.getRegistrationId(getActivity());
        String packageName = getPackageName();
        String status = "1";
        JApi.getInstance(getActivity()).DeviceTokensRequest(getTag(), type, uuid,
                device_token, packageName, status, new OnResponse<DeviceTokenEntity>() {
                    @Override
                    public void responseOk(DeviceTokenEntity t) {
                        //若绑定成功，则加载所有会话
                        if (EMChatManager.getInstance().isConnected()) {
                            EMChatManager.getInstance().loadAllConversations();
                        }
                        DeviceTokenUtile.getInstane(getActivity()).put(t);
                    }

                    @Override
                    public void responseFail(String code, String msg) {
                        // A failed binding only shows a toast and does not change the routing.
                        showToast(msg);
                    }
                });
    }

    private void loadStep() {
        if (MyUserInfoUtile.getInstane(getActivity()).isLogin()) {
            // Logged-in new accounts go to identity setup before the main screen.
            if (MyUserInfoUtile.getInstane(getActivity()).isNewAccount()) {
                startActivity(new Intent(getActivity(), FirstLoginIdentityActivity.class));
            } else {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), ReadyToLoginActivity.class));
        }
        // finish removes the splash screen from the back stack, so back from the next screen does
        // not return here.
        finish();
    }
}
