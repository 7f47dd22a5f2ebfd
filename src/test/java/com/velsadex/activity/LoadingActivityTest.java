/*
 * Checks where the splash screen routes by login state: no login goes to ReadyToLoginActivity, a
 * fresh account to the identity step, and a known account to MainActivity. For the known account
 * it also waits until DeviceTokenUtile holds a token. It then checks that the token's user_id
 * matches the uid kept in MyUserInfoUtile.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;

import com.velsadex.AppTest;
import com.velsadex.utile.DeviceTokenUtile;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class LoadingActivityTest extends AppTest {

    private String routeFromSplash() {
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void loggedOutGoesToLogin() {
        assertEquals(ReadyToLoginActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void newAccountGoesToFirstLogin() {
        login("13900000001");
        assertEquals(FirstLoginIdentityActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void knownAccountGoesToMainAndBindsTheDevice() {
        login(SEED_MOBILE);
        assertEquals(MainActivity.class.getName(), routeFromSplash());
        // The token is stored some time after routing, so the test waits for it instead of reading
        // it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DeviceTokenUtile.getInstane(RuntimeEnvironment.getApplication()).get() != null;
            }
        });
        // uid is kept as a string and user_id comes back as an int, so the int is turned into text
        // before comparing.
        assertEquals(MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getUid(),
                String.valueOf(DeviceTokenUtile.getInstane(RuntimeEnvironment.getApplication()).get()
                        .getData().optInt("user_id")));
    }
}
