/*
 * Drives the three first-login screens of a fresh account against the local replacement server. It
 * checks the toasts that refuse incomplete steps and what each finished step stores. Each test
 * first logs in NEW_MOBILE and reads results back through serverUser(), the locally kept user info
 * and the next started activity. One test reaches the shared server through reflection, stops it,
 * and restarts it in a finally block on the port parsed from server_url, so later tests still find
 * it running. swipeUpOneRow feeds raw touch events to the gender wheel and then draws a frame by
 * hand so the wheel reports its new row.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.custom.JViewPager;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.server.ReplacementServer;
import com.velsadex.utile.CardUtile;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The first-login steps of a new account: identity and cards, nickname and gender, avatar. */
public class FirstLoginTest extends AppTest {

    /**
     * The account the tests treat as having no profile yet; going through the splash with it lands
     * on FirstLoginIdentityActivity, which the cast in the first test relies on.
     */
    private static final String NEW_MOBILE = "13900000009";

    @Test
    public void identityStepsSaveTheIdentityAndTheCardPicksAndRefuseEmptySteps() {
        login(NEW_MOBILE);
        // Starts from the splash instead of opening the identity screen directly, so the route a
        // new account really takes is used; the cast fails if the splash routed anywhere else.
        final FirstLoginIdentityActivity identity =
                start(nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get()));
        View next = identity.findViewById(R.id.linearlayout_first_login_identity_next);
        RecyclerView identities = CardEditors.list(identity, R.id.jrecyclerview_identity_step1);
        // Row 0 is fetched without a click so the identity list has rows before Next is pressed
        // with nothing chosen.
        CardEditors.row(identities, 0);
        next.performClick();
        assertEquals("请选择一个身份", ShadowToast.getTextOfLatestToast());

        // Row 0 is clicked before row 1; the identity id 2 asserted below shows that the later
        // pick is the one saved.
        CardEditors.row(identities, 0).performClick();
        CardEditors.row(identities, 1).performClick(); // 程序员
        next.performClick();
        final JViewPager pager = (JViewPager) identity.findViewById(R.id.jviewpager_first_login_identity);
        // The pager reaches page 1 (step 2) only after some asynchronous work, so the test waits
        // before reading the title.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertEquals("STEP-2：选择卡片组合",
                ((TextView) identity.findViewById(R.id.textview_first_login_identity_title)).getText().toString());
        // The identity is already on the server once step 2 shows, before any card pick is
        // submitted.
        assertEquals(2, serverUser().getIdentity_id());
        next.performClick();
        assertEquals("请至少选择一条", ShadowToast.getTextOfLatestToast());

        RecyclerView picks = CardEditors.list(identity, R.id.jrecyclerview_identity_step2);
        // Rows 0 and 2 are picked and row 1 is skipped; the résumé check below expects exactly
        // these two types, in this order.
        CardEditors.row(picks, 0).performClick(); // personal
        CardEditors.row(picks, 2).performClick(); // computer
        next.performClick();
        // A finished step 2 moves on to the nickname and gender screen.
        assertEquals(FirstLoginSettingActivity.class.getName(), nextStarted(identity).getComponent().getClassName());

        // the next start goes to the home feed; "my" shows the picks as guide cards on the résumé
        RecyclerView cards = CardEditors.list(CardEditors.openResume(NEW_MOBILE), R.id.jrecyclerview_my_resume_detail);
        // Three items means one item at position 0 plus one card per pick, which is why the loop
        // reads position i + 1.
        assertEquals(3, cards.getAdapter().getItemCount());
        String[] picked = { "personal", "computer" };
        for (int i = 0; i < picked.length; i++) {
            // Each pick shows as an empty guide card whose text comes from
            // CardUtile.getTextByType; for example, position 2 holds the card for computer.
            assertEquals(GiftEntity.RESUME_TYPE_EMPTY, cards.getAdapter().getItemViewType(i + 1));
            assertTrue(CardEditors.texts(CardEditors.row(cards, i + 1)).contains(CardUtile.getTextByType(picked[i])));
        }
    }

    @Test
    public void nextAfterTheIdentitiesFailedDoesNothing() throws Exception {
        login(NEW_MOBILE);
        // Clearing the IdentityListUtile singleton makes the activity request the identities
        // itself instead of reusing a list left by an earlier test.
        Field loaded = IdentityListUtile.class.getDeclaredField("identityListUtile"); // none loaded yet
        loaded.setAccessible(true);
        loaded.set(null, null);
        // The replacement server sits in a private static field of AppTest, so reflection is the
        // way to reach it here.
        Field field = AppTest.class.getDeclaredField("server");
        field.setAccessible(true);
        ReplacementServer server = (ReplacementServer) field.get(null);
        server.stop(); // the network is down
        try {
            FirstLoginIdentityActivity identity = start(new Intent(RuntimeEnvironment.getApplication(),
                    FirstLoginIdentityActivity.class));
            // The first toast is taken as the sign that the identity request has failed and the
            // screen has settled.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            identity.findViewById(R.id.linearlayout_first_login_identity_next).performClick();
            // Next must start no activity when no identities were loaded.
            assertNull(shadowOf(identity).getNextStartedActivity());
        } finally {
            // Restarting in finally on the port of server_url keeps the shared server up for later
            // tests, even when an assertion above fails.
            server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        }
    }

    @Test
    public void settingSavesNicknameAndGender() {
        login(NEW_MOBILE);
        final FirstLoginSettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(),
                FirstLoginSettingActivity.class));
        View submit = setting.findViewById(R.id.textview_first_login_setting_submit);
        // Submit is pressed first, with the nickname still empty, to check the refusal toast.
        submit.performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        TextView nickname = (TextView) setting.findViewById(R.id.edittext_first_login_setting_nickname);
        nickname.requestFocus();
        nickname.setText("小林");
        // The complete button is pressed after typing, before the gender row is opened.
        setting.findViewById(R.id.button_first_login_setting_complete).performClick();
        setting.findViewById(R.id.linearlayout_first_login_setting_gender).performClick();
        // The gender row opens a picker popup; the latest popup the application has shown is the
        // one taken.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        swipeUpOneRow(picker);
        final TextView gender = (TextView) setting.findViewById(R.id.textview_first_login_setting_gender);
        // Moving the wheel up one row changes the shown gender to the second option; the text
        // changes only after the frame drawn in swipeUpOneRow, hence the wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "女".equals(gender.getText().toString());
            }
        });
        // The sure button closes the picker; submit comes only after it, so the chosen gender is
        // part of what is sent.
        picker.getContentView().findViewById(R.id.textview_wheel_picker_sure).performClick();
        submit.performClick();
        // The activity finishing is the signal that the save has come back.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return setting.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        UserInfoEntity stored = serverUser();
        assertEquals("小林", stored.getNickname());
        // Gender 2 is the stored value for the wheel option picked above.
        assertEquals(2, stored.getGender());
        // A fresh avatar screen already shows the nickname saved by the setting step.
        FirstLoginAvatarActivity avatar = start(new Intent(RuntimeEnvironment.getApplication(),
                FirstLoginAvatarActivity.class));
        assertEquals("小林", ((TextView) avatar.findViewById(R.id.textview_first_login_avatar_nickname)).getText().toString());
    }

    @Test
    public void avatarIsUploadedAndBecomesTheUsersAvatarOrIsSkipped() throws Exception {
        login(NEW_MOBILE);
        Intent toAvatar = new Intent(RuntimeEnvironment.getApplication(), FirstLoginAvatarActivity.class);
        // Skip goes straight to MainActivity with isFirst set, without asking for a picture.
        FirstLoginAvatarActivity skipped = start(toAvatar);
        skipped.findViewById(R.id.textview_first_login_avatar_skip).performClick();
        Intent main = nextStarted(skipped);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFirst", false));

        FirstLoginAvatarActivity avatar = start(toAvatar);
        View submit = avatar.findViewById(R.id.textview_first_login_avatar_submit);
        // Submit before any picture is chosen is refused with a toast.
        submit.performClick();
        assertEquals("请先选择一个图片", ShadowToast.getTextOfLatestToast());
        avatar.findViewById(R.id.imagebutton_first_login_avatar_ok).performClick();
        // The ok button starts an image picker; its intent is kept so the result below can answer
        // it.
        Intent picker = nextStarted(avatar);
        // A real 300x200 PNG is written to the cache dir so the activity has a file it can decode
        // and upload.
        File png = new File(avatar.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker's answer is a file Uri, and the activity shows a dialog while it handles the
        // picture.
        shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The dialog closing marks the end of that handling; submit is pressed only after it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        submit.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(avatar).getComponent().getClassName());
        String url = serverUser().getAvatar();
        // The saved avatar URL starts with server_url, and the same URL is kept locally in
        // MyUserInfoUtile.
        assertTrue(url, url.startsWith(RuntimeEnvironment.getApplication().getString(R.string.server_url)));
        assertEquals(url, MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).getAvatar());
    }

    /**
     * A slow drag up by one row's height on the picker's wheel, as a finger would; then a frame is
     * drawn (Robolectric draws no window), where the wheel settles and reports the row.
     */
    private static void swipeUpOneRow(PopupWindow picker) {
        // Pending main-looper work runs first so the popup's wheel has been laid out and getWidth
        // gives a usable x.
        shadowOf(Looper.getMainLooper()).idle();
        View wheel = picker.getContentView().findViewById(R.id.scrollernumberpicker);
        // One row is taken as 40dp in pixels; at density 1.5, for example, a row is 60px and the
        // finger moves from y 150 to y 90.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // All events share the down time t, and their event times are spaced 500 ms apart, which
        // keeps the speed of the drag low.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, 150 - row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 150 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 150 - row, 0));
        // One second of looper time lets any settling the wheel posts after the up event run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View content = picker.getContentView();
        // Drawing the content into an offscreen bitmap of its own size runs the draw pass in which
        // the wheel reports the row.
        content.draw(new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
