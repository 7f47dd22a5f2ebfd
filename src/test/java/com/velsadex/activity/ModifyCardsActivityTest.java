/*
 * Tests the screen that reorders and deletes résumé cards. It is opened from the résumé's manage
 * button and loads 13 cards. A simulated drag moves the video card from first place to third, the
 * confirm dialog deletes it, and saving finishes the screen with MY_DATA_REFRESH. The test then
 * hands that result back to the résumé itself and checks both the résumé list and the cards stored
 * on the server. drag sends raw MotionEvents to the RecyclerView and idles the main looper after
 * each move so the list can react between events.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.cardsOnServer;
import static com.velsadex.activity.CardEditors.dialog;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.openResume;
import static com.velsadex.activity.CardEditors.position;
import static com.velsadex.activity.CardEditors.row;
import static com.velsadex.activity.CardEditors.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.adapter.ModifyCardsAdapter;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class ModifyCardsActivityTest extends AppTest {

    /** Drags the row at from by its handle until it lies at to (downwards), as a finger would. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = row(list, from).findViewById(R.id.imageview_modify_cards_catch);
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        // The touch point is the centre of the drag handle in list coordinates, found by
        // subtracting the list's window position from the handle's window position.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        // The distance is the gap between the two rows' bottoms plus 2 pixels, which carries the
        // dragged row just past the target row's bottom edge.
        float distance = row(list, to).getBottom() - row(list, from).getBottom() + 2;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves in 20 equal steps, so at step 10 it is at half the distance, as a real
        // swipe would be rather than a single jump.
        for (int step = 1; step <= 20; step++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y + distance * step / 20, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        long up = SystemClock.uptimeMillis();
        // The finger lifts at the full distance, and the idle that follows lets the drop settle
        // before the test reads the adapter.
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y + distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reorderAndDeleteThenSave() {
        final MyResumeDetailActivity resume = openResume("13800000002");
        resume.findViewById(R.id.button_my_resume_detail_manage).performClick();
        final ModifyCardsActivity manage = start(nextStarted(resume));
        final RecyclerView list = list(manage, R.id.jrecyclerview_modify_cards);
        // Cards load asynchronously, so the test waits for the full 13 before it indexes any row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 13;
            }
        });
        ModifyCardsAdapter cards = (ModifyCardsAdapter) list.getAdapter();
        assertEquals("video", cards.getItem(0).getType());
        // Row 4 holds the skills card, and texts joins its visible texts with line breaks, so the
        // heading and the first skill appear on consecutive lines.
        String skill = texts(row(list, 4));
        assertTrue(skill, skill.contains("SKILLS\n交互设计"));

        // the video card goes below personal and education, and then is deleted
        drag(list, 0, 2);
        assertEquals("video", cards.getItem(2).getType());
        row(list, 2).findViewById(R.id.imagebutton_modify_cards_del).performClick();
        dialog(AlertDialog.BUTTON_POSITIVE); // 删除
        // After the delete, 12 cards remain, and the two cards the video passed now lead, followed
        // by experience.
        assertEquals(12, cards.getItemCount());
        assertEquals("personal", cards.getItem(0).getType());
        assertEquals("education", cards.getItem(1).getType());
        assertEquals("experience", cards.getItem(2).getType());

        manage.findViewById(R.id.textview_modify_cards_save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return manage.isFinishing();
            }
        });
        // Robolectric does not deliver results back on its own, so the manage screen's result code
        // is passed to the résumé against the intent it started.
        assertEquals(MyResumeDetailActivity.MY_DATA_REFRESH, shadowOf(manage).getResultCode());
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent,
                shadowOf(manage).getResultCode(), null);
        final RecyclerView resumeList = list(resume, R.id.jrecyclerview_my_resume_detail);
        // The résumé reloads asynchronously, and position returns a negative value once no video
        // card is left.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return position(resumeList, GiftEntity.RESUME_TYPE_VIDEO) < 0;
            }
        });
        assertEquals(GiftEntity.RESUME_TYPE_PERSONAL, resumeList.getAdapter().getItemViewType(1));
        // The stored list confirms that the save reached the server with the new order.
        List<GiftEntity> stored = cardsOnServer();
        assertEquals(12, stored.size());
        assertEquals("personal", stored.get(0).getType());
        assertEquals("education", stored.get(1).getType());
    }
}
