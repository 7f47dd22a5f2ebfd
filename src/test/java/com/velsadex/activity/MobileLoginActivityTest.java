/*
 * Drives the mobile-number login flow under Robolectric. A built LoadingActivity yields the intent
 * for ReadyToLoginActivity, and that screen's mobile button opens MobileLoginActivity. sendCode
 * sets up this chain and stores the launcher controller, the launcher screen, its intent and the
 * login screen in fields, so submit and loginWithSentCode only work after sendCode has run in the
 * same test. loginWithSentCode enters the code that Store recorded for the number, hands a
 * cancelled result back to the launcher and returns the one activity the launcher starts next.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.server.Store;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MobileLoginActivityTest extends AppTest {

    /**
     * Set by sendCode; loginWithSentCode pauses and resumes the launcher through this controller
     * while it delivers the login screen's result.
     */
    private ActivityController<ReadyToLoginActivity> readyController;
    private ReadyToLoginActivity ready;
    /**
     * The intent the launcher started for the login screen; receiveResult needs it to match the
     * result to that request.
     */
    private Intent toLogin;
    private MobileLoginActivity login;

    /** From the launcher to the mobile login screen, then "get code" for the number. */
    private TextView sendCode(String mobile) {
        // LoadingActivity is built only to take the intent it starts, and ReadyToLoginActivity is
        // then built from that intent.
        readyController = Robolectric.buildActivity(ReadyToLoginActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get())).setup();
        ready = readyController.get();
        ready.findViewById(R.id.imagebutton_ready_to_login_mobile).performClick();
        toLogin = nextStarted(ready);
        login = start(toLogin);
        ((TextView) login.findViewById(R.id.edittext_mobile_login_phone)).setText(mobile);
        final TextView send = (TextView) login.findViewById(R.id.textview_mobile_login_send_code);
        send.performClick();
        // Sending disables the button, so waiting for that means the request went out before the
        // toast is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !send.isEnabled();
            }
        });
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return send;
    }

    /**
     * Used by the login tests after sendCode, because it reads the login field that sendCode set.
     */
    private void submit(String code) {
        ((TextView) login.findViewById(R.id.edittext_mobile_login_code)).setText(code);
        login.findViewById(R.id.textview_mobile_login_submit).performClick();
        // The wait ends when the screen finishes on success or when the latest toast is no longer
        // the code-sent text, which is how a server error shows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() || !"验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Logs in by the code the server sent; returns the one screen the login screen's result leads to. */
    private String loginWithSentCode(String mobile) {
        submit(Store.lastSmsCode(mobile));
        assertTrue(login.isFinishing());
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(EMChatManager.getInstance().isConnected());
        assertEquals(mobile, MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getInfo().getMobile());
        // The launcher is paused and then resumed around receiveResult, so its result handler runs
        // while it is in the background and it then comes back to the front.
        readyController.pause();
        shadowOf(ready).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        readyController.resume();
        String next = nextStarted(ready).getComponent().getClassName();
        // No second start may be queued, so exactly one screen follows the login.
        assertNull(shadowOf(ready).getNextStartedActivity());
        return next;
    }

    @Test
    public void codeCountsDownAndLogsInNewAndKnownAccounts() {
        TextView send = sendCode("13900000005");
        // Two seconds into the countdown the button reads something like 58秒后重试; the 5\d pattern
        // accepts 50 to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d秒后重试"));
        // After 60 more seconds the countdown is over, so the button is enabled again with its
        // original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("发送验证码", send.getText().toString());
        // A number with no account leads to FirstLoginIdentityActivity.
        assertEquals(FirstLoginIdentityActivity.class.getName(), loginWithSentCode("13900000005"));

        // Logging out first lets the seed account log in from scratch, and a known account leads
        // to MainActivity.
        MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).logout();
        sendCode(SEED_MOBILE);
        assertEquals(MainActivity.class.getName(), loginWithSentCode(SEED_MOBILE));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndLogsNobodyIn() {
        sendCode(SEED_MOBILE);
        // Appending a digit guarantees a code that differs from the one the server sent.
        submit(Store.lastSmsCode(SEED_MOBILE) + "9");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).isLogin());
    }
}
