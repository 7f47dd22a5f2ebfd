/*
 * Drives the endorsement list that opens from the endorsement card on user 2's own résumé. The
 * first test hides one endorsement, then puts it on the home card, and checks that the résumé
 * picks up the change once the list screen's result is handed back. The second test loads further
 * pages by scrolling. openEndorsements keeps the résumé activity in a field because that hand-back
 * needs it. waitForText polls because the adapter fills and changes asynchronously.
 */
package com.velsadex.activity;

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
import android.support.v7.widget.RecyclerView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.server.Endorsers;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MyEndorsementActivityTest extends AppTest {

    /** The résumé of 陈子航 (user 2) and, from its endorsement card, the list of his endorsements. */
    private MyResumeDetailActivity resume;

    /**
     * Finds the endorsement card by its view type rather than a fixed index, clicks the card's
     * endorsements area and starts the activity that click launched.
     */
    private MyEndorsementActivity openEndorsements() {
        resume = openResume("13800000002");
        RecyclerView cards = list(resume, R.id.jrecyclerview_my_resume_detail);
        row(cards, position(cards, GiftEntity.RESUME_TYPE_ENDORSEMENT))
                .findViewById(R.id.linearlayout_resume_card_endorsements).performClick();
        return start(nextStarted(resume));
    }

    private static void waitForText(final RecyclerView list, final int position, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The item count is checked first so that row() is only asked for a position the
                // adapter already has; the && stops before it otherwise.
                return list.getAdapter().getItemCount() > position && texts(row(list, position)).contains(text);
            }
        });
    }

    @Test
    public void hideOneThenShowItOnTheHomeCard() {
        final MyEndorsementActivity mine = openEndorsements();
        RecyclerView list = list(mine, R.id.jrecyclerview_my_endorsement);
        // Row 0 is the card's part, holding the endorsement shown on the home card under its
        // header; row 1 is the first endorsement listed below it.
        waitForText(list, 1, "和他合作的产品用户口碑都很好。\n王思远");
        assertTrue(texts(row(list, 0)).contains("显示在主页的背书\n\t对外显示"));
        assertTrue(texts(row(list, 0)).contains("他的设计稿总能把复杂的事情讲清楚。\n林晓雨"));

        // The row's dialog offers both actions; the negative button hides the endorsement, and the
        // row's text then carries the hidden marker.
        row(list, 1).performClick();
        dialog(AlertDialog.BUTTON_NEGATIVE); // 对外隐藏
        waitForText(list, 1, "\t对外隐藏");

        // Putting row 1 on the home card swaps the two: its text moves to row 0 and the former
        // home-card endorsement drops to row 1.
        row(list, 1).performClick();
        dialog(AlertDialog.BUTTON_POSITIVE); // 在主页显示
        waitForText(list, 0, "和他合作的产品用户口碑都很好。\n王思远");
        waitForText(list, 1, "他的设计稿总能把复杂的事情讲清楚。\n林晓雨");
        assertTrue(texts(row(list, 0)).contains("\t对外显示"));

        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // result code set on back is delivered to the résumé by hand, against the intent the
        // résumé started.
        mine.findViewById(R.id.imagebutton_my_endorsement_back).performClick();
        assertEquals(MyResumeDetailActivity.MY_DATA_REFRESH, shadowOf(mine).getResultCode());
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent,
                shadowOf(mine).getResultCode(), null);
        final RecyclerView cards = list(resume, R.id.jrecyclerview_my_resume_detail);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(row(cards, position(cards, GiftEntity.RESUME_TYPE_ENDORSEMENT)))
                        .contains("和他合作的产品用户口碑都很好。\n王思远");
            }
        });
    }

    @Test
    public void listLoadsPageAfterPage() {
        // User 3 endorses user 2 sixteen times on top of the endorsement already there, which
        // gives 17 listed endorsements.
        for (int i = 1; i <= 16; i++) {
            Endorsers.endorse(3, 2, "第" + i + "条背书");
        }
        MyEndorsementActivity mine = openEndorsements();
        final RecyclerView list = list(mine, R.id.jrecyclerview_my_endorsement);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 16; // the card's one and a page of 15
            }
        });
        // Scrolling far past the end asks for the next page; the 2 remaining endorsements bring
        // the count from 16 to 18, and the last row holds the oldest one.
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 18;
            }
        });
        assertTrue(texts(row(list, 17)).contains("和他合作的产品用户口碑都很好。"));
        // Waiting for loading to stop before counting shows that the extra scroll added no third
        // page.
        list.scrollBy(0, 100000); // nothing more
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((com.velsadex.custom.jrecyclerview.JRecyclerView) list).isLoading();
            }
        });
        assertEquals(18, list.getAdapter().getItemCount());
    }
}
