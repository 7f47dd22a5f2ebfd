/*
 * Exercises the owner's own résumé screen: every card shows its stored data, the card dialog pins,
 * edits and deletes, and the header and buttons open their screens. Cards are located through
 * position() by view type because pinning and deleting reorder the list. After each change,
 * waitFor polls the list until it settles. cardsOnServer() then confirms what the server kept.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.adapter.MyResumeListAdapter;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class MyResumeDetailActivityTest extends AppTest {

    @Test
    public void refreshShowsEveryCardAndTheNewEndorsement() {
        final MyResumeDetailActivity resume = openResume("13800000002");
        assertEquals("陈子航", ((TextView) resume.findViewById(R.id.textview_my_resume_detail_nickname)).getText().toString());
        final RecyclerView list = list(resume, R.id.jrecyclerview_my_resume_detail);
        // Each pair is a card's view type and a piece of text its row must contain; the shown text
        // doubles as the assertion message, so a failure prints what was actually rendered.
        Object[][] cards = { { GiftEntity.RESUME_TYPE_VIDEO, "介绍一下你自己" }, { GiftEntity.RESUME_TYPE_PERSONAL, "现居上海" },
                { GiftEntity.RESUME_TYPE_EDUCATION, "工业设计" }, { GiftEntity.RESUME_TYPE_EXPERIENCE, "原点设计工作室" },
                { GiftEntity.RESUME_TYPE_SKILL_IMAGE, "擅长移动端交互" }, { GiftEntity.RESUME_TYPE_COMPUTER, "Photoshop\n精通" },
                { GiftEntity.RESUME_TYPE_VALUES, "少，但更好" }, { GiftEntity.RESUME_TYPE_ZHIHU, "设计师如何提升审美？" },
                { GiftEntity.RESUME_TYPE_DOUBAN, "《夜航》" }, { GiftEntity.RESUME_TYPE_WEIBO, "设计师小吴" },
                { GiftEntity.RESUME_TYPE_WEIXIN, "一份简历该怎么写" }, { GiftEntity.RESUME_TYPE_REPORT, "年轻设计师的城市改造计划" },
                // the card's endorsement, and the newest endorsement message (MessageListRequest)
                { GiftEntity.RESUME_TYPE_ENDORSEMENT, "他的设计稿总能把复杂的事情讲清楚。\n林晓雨\n还有1条\n新背书\n和他合作的产品用户口碑都很好。" } };
        for (Object[] card : cards) {
            String shown = texts(row(list, position(list, (Integer) card[0])));
            assertTrue(shown, shown.contains((String) card[1]));
        }
        // The Weibo card's link button starts a screen whose "url" extra is the profile address.
        row(list, position(list, GiftEntity.RESUME_TYPE_WEIBO)).findViewById(R.id.imagebutton_resume_card_weibo_link).performClick();
        assertEquals("http://weibo.com/u/2000000002", nextStarted(resume).getStringExtra("url"));

        // the next refresh asks only for messages after the one seen: there are none (207001, no toast)
        resume.onRefresh();
        // The new-endorsement banner on the endorsement card turns GONE once the refresh finds
        // nothing newer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, position(list, GiftEntity.RESUME_TYPE_ENDORSEMENT))
                        .findViewById(R.id.linearlayout_resume_card_endorsements_new).getVisibility() == View.GONE;
            }
        });
        // The empty answer is handled without any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cardDialogPinsEditsAndDeletes() {
        MyResumeDetailActivity resume = openResume(SEED_MOBILE);
        final RecyclerView list = list(resume, R.id.jrecyclerview_my_resume_detail);

        // The negative button pins the card. It lands at position 1 because position 0 is the
        // header row, and the server's card list now starts with it.
        row(list, position(list, GiftEntity.RESUME_TYPE_REPORT)).performClick();
        dialog(AlertDialog.BUTTON_NEGATIVE); // 置顶
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemViewType(1) == GiftEntity.RESUME_TYPE_REPORT;
            }
        });
        assertEquals("report", cardsOnServer().get(0).getType());

        // Row 1 is now the pinned report card. The positive button opens its editor, passing the
        // card itself as the "giftEntity" extra.
        row(list, 1).performClick();
        dialog(AlertDialog.BUTTON_POSITIVE); // 编辑
        Intent edit = nextStarted(resume);
        assertEquals(ModifyReportCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("report", ((GiftEntity) edit.getSerializableExtra("giftEntity")).getType());

        // the endorsement card can't be deleted
        row(list, position(list, GiftEntity.RESUME_TYPE_ENDORSEMENT)).performClick();
        // The endorsement card's dialog hides its neutral (delete) button. Dismissing the dialog
        // keeps the next card's dialog as the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.dismiss();

        // the Zhihu card is one the user's identity recommends: deleted, its guide takes its place
        row(list, position(list, GiftEntity.RESUME_TYPE_ZHIHU)).performClick();
        // After the delete, no Zhihu row remains and an empty-type guide row appears below the
        // header. The server may keep a zhihu entry only as an empty-type card.
        dialog(AlertDialog.BUTTON_NEUTRAL); // 删除
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return position(list, GiftEntity.RESUME_TYPE_ZHIHU) < 0 && position(list, GiftEntity.RESUME_TYPE_EMPTY) > 0;
            }
        });
        for (GiftEntity card : cardsOnServer()) {
            assertFalse("zhihu".equals(card.getType()) && card.getTypeInt() != GiftEntity.RESUME_TYPE_EMPTY);
        }
        // The guide row names the missing card type, and clicking it opens that card's editor.
        View guide = row(list, position(list, GiftEntity.RESUME_TYPE_EMPTY));
        assertTrue(texts(guide), texts(guide).contains("ZHIHU"));
        guide.performClick();
        assertEquals(ModifyZhihuCardActivity.class.getName(), nextStarted(resume).getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MyResumeDetailActivity resume = openResume(SEED_MOBILE);
        // Manage opens the card list editor, add opens the gift screen carrying the user's info,
        // and the settings button opens settings.
        resume.findViewById(R.id.button_my_resume_detail_manage).performClick();
        assertEquals(ModifyCardsActivity.class.getName(), nextStarted(resume).getComponent().getClassName());
        resume.findViewById(R.id.button_my_resume_detail_addcard).performClick();
        Intent add = nextStarted(resume);
        assertEquals(AddGiftActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.hasExtra("userInfoEntity"));
        resume.findViewById(R.id.imagebutton_my_resume_detail_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(resume).getComponent().getClassName());

        RecyclerView list = list(resume, R.id.jrecyclerview_my_resume_detail);
        // Position 0 is the header. Clicking it opens the album browser in editing mode.
        assertEquals(MyResumeListAdapter.ITEM_HEADER, list.getAdapter().getItemViewType(0));
        row(list, 0).performClick(); // the album
        Intent album = nextStarted(resume);
        assertEquals(AlbumBrowseActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("isEdited", false));

        // Choosing the friend target closes the popup, and the message handed to WeChat is logged
        // under the "WXAPI" tag. The first entry must hold the share title and the profile link
        // for user_id 1.
        resume.findViewById(R.id.imagebutton_my_resume_detail_share).performClick();
        final PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.linearlayout_share_friend).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !share.isShowing();
            }
        });
        String shared = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
        assertTrue(shared, shared.contains("林晓雨 的极致简历，你来看看") && shared.contains("profile?user_id=1"));
    }
}
