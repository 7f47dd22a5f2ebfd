/*
 * Tests the home feed's pull-to-refresh list, its title buttons, and the user list kept for the
 * next start. pull() imitates a finger drag. firstUser() waits until the refresh indicator is gone
 * and the adapter holds the expected users plus one leading item. listed() sets every server
 * user's status through reflection, which controls whether the feed request returns users. The
 * last test also fills the ACache entry userlist with fifty users before the screen opens.
 */
package com.velsadex.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.UserListEntity;
import com.velsadex.net.JApi;
import com.velsadex.server.Store;
import com.velsadex.utile.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTest {

    /** Pulls the list down by 250dp in 10dp moves and lets go, as a finger would. */
    private static void pull(MainActivity main) {
        JRecyclerView list = main.findViewById(R.id.jrecyclerview_main);
        // Each move goes down 10dp, and 26 moves (i from 0 to 25) reach 25 steps; for example,
        // that is 250px at density 1 or 500px at density 2, all with the same timestamp.
        float step = 10 * main.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 0; i <= 25; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100 + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100 + 25 * step, 0));
    }

    /** Waits for the refresh to end with the given number of users, and returns the first one's nickname. */
    private static String firstUser(final MainActivity main, final int users) {
        final JRecyclerView list = main.findViewById(R.id.jrecyclerview_main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // users + 1 because position 0 is not a user row; position 1 holds the first user,
                // whose view holder must be bound before it is read.
                return list.getAdapter().getItemCount() == users + 1
                        && main.findViewById(R.id.textview_main_refreshing).getVisibility() == View.GONE
                        && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        return ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.textview_userlist_nickname)).getText().toString();
    }

    @Test
    public void pullsShowUsersOneByOneKeptForTheNextStart() {
        login(SEED_MOBILE);
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        MainActivity main = controller.get();
        // Before any pull, the empty hint is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_main_nil).getVisibility());

        pull(main);
        // Each pull brings one more user, newest first: one user after the first pull, two after
        // the second.
        assertEquals("陈子航", firstUser(main, 1));
        assertEquals(View.GONE, main.findViewById(R.id.textview_main_nil).getVisibility());
        pull(main);
        assertEquals("王思远", firstUser(main, 2));

        controller.pause().stop().destroy();
        // A new MainActivity, with no intent and no pull, still shows the two users, so the list
        // was kept across starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("王思远", firstUser(main, 2));
        JRecyclerView list = main.findViewById(R.id.jrecyclerview_main);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the first user row starts a screen with that user's id as the uid extra.
        assertEquals("3", nextStarted(main).getStringExtra("uid"));
    }

    @Test
    public void titleButtonsOpenMyResumeSearchAndMessages() {
        login(SEED_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Buttons and screens are matched by index.
        int[] buttons = { R.id.imagebutton_main_titleview_my, R.id.imagebutton_main_titleview_search,
                R.id.imagebutton_main_titleview_message };
        Class<?>[] screens = { MyResumeDetailActivity.class, SearchActivity.class, MessageActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    /** Sets every server user's status: 0 keeps them out of the home feed, 1 lists them again. */
    private static void listed(int status) throws Exception {
        Field users = Store.class.getDeclaredField("users");
        users.setAccessible(true);
        Field field = Store.User.class.getDeclaredField("status");
        field.setAccessible(true);
        // Sets status on every Store.User in place, so the change lasts until it is set back.
        for (Object user : (List<?>) users.get(null)) {
            field.setInt(user, status);
        }
    }

    @Test
    public void anEmptyAnswerEndsTheRefreshAndAFullListStaysAtFifty() throws Exception {
        login(SEED_MOBILE);
        Answer<UserListEntity> feed = new Answer<UserListEntity>();
        JApi.getInstance(RuntimeEnvironment.getApplication()).MainListRequest("test", feed);
        List<UserListEntity.Result> fifty = new ArrayList<UserListEntity.Result>();
        // The same answer is added 25 times; the later check for 50 users means it holds two
        // users, giving fifty.
        for (int i = 0; i < 25; i++) {
            fifty.addAll(feed.await().data.getResults());
        }
        UserListEntity shown = new UserListEntity();
        shown.setResults(fifty);
        // Cached under userlist, so the new MainActivity starts with fifty rows already shown.
        ACache.get(RuntimeEnvironment.getApplication()).put("userlist", shown);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With every user hidden, the refresh gets an empty answer; it must still end, and the
        // fifty cached users must stay.
        listed(0);
        pull(main);
        assertEquals("陈子航", firstUser(main, 50));
        // With the users listed again, a pull on a list already at fifty still shows fifty, with
        // the first user unchanged.
        listed(1);
        pull(main);
        assertEquals("陈子航", firstUser(main, 50));
    }
}
