/*
 * Runs WeChat sign-in end to end: the splash screen, the ready-to-login screen, its WeChat button,
 * then WXEntryActivity, following each started intent to the next screen. Once the entry activity
 * finishes, the test checks the toast and the chat login. It then checks that the returning ready
 * screen moves to FirstLoginIdentityActivity, and that the server stored the openid and derived
 * nickname.
 */
package com.velsadex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.activity.FirstLoginIdentityActivity;
import com.velsadex.activity.LoadingActivity;
import com.velsadex.activity.ReadyToLoginActivity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class WXEntryActivityTest extends AppTest {

    @Test
    public void wechatSignInLogsInANewAccountAndGoesToFirstLogin() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ActivityController<ReadyToLoginActivity> ready =
                Robolectric.buildActivity(ReadyToLoginActivity.class, nextStarted(splash)).setup();
        ready.get().findViewById(R.id.imagebutton_ready_to_login_wechat).performClick();
        // Paused and stopped as when the entry activity covers it, then restarted later so it can
        // react to the finished login.
        ready.pause().stop();
        final WXEntryActivity entry = start(nextStarted(ready.get()));
        // Sign-in completes through asynchronous callbacks, so the test polls until the entry
        // activity finishes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.isFinishing();
            }
        });
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(EMChatManager.getInstance().isConnected());

        ready.restart().resume();
        // A newly created account is sent on to the first-login identity screen.
        assertEquals(FirstLoginIdentityActivity.class.getName(), nextStarted(ready.get()).getComponent().getClassName());
        MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getInfo();
        Answer<UserInfoEntity> stored = new Answer<UserInfoEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).UserInfoRequest("test", info.getUser_id() + "", stored);
        assertEquals("wx-openid-1", stored.await().data.getApp_weixin_openid());
        // The nickname is the prefix 微信用户 followed by the openid.
        assertEquals("微信用户wx-openid-1", info.getNickname());
    }
}
