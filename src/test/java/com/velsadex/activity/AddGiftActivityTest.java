/*
 * Drives the add-card grid from the seeded user's résumé under Robolectric. It checks each cell's
 * icon resource and that each cell with an editor starts that editor. It then checks that the
 * video cell only toasts and that the endorsement cell sends an invitation, whose text is read
 * back from the log.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.openResume;
import static com.velsadex.activity.CardEditors.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AddGiftActivityTest extends AppTest {

    @Test
    public void gridMarksHeldKindsAndOpensTheirEditors() {
        MyResumeDetailActivity resume = openResume(SEED_MOBILE);
        resume.findViewById(R.id.button_my_resume_detail_addcard).performClick();
        // The add button records an intent to open the grid, and start turns that recorded intent
        // into the running grid screen.
        final AddGiftActivity add = start(nextStarted(resume));
        RecyclerView grid = list(add, R.id.jrecyclerview_add_gift);
        // the seeded user holds every kind but the video, and has an album
        for (int i = 0; i < 14; i++) {
            ImageView icon = (ImageView) row(grid, i).findViewById(R.id.imageview_add_gift_item);
            // Icon names are numbered from 1, so cell i expects suffix i + 1. For example, cell 0
            // must show icon_add_gift_selected1, and cell 3, the video, must show
            // icon_add_gift_unselected4.
            String name = (i == 3 ? "icon_add_gift_unselected" : "icon_add_gift_selected") + (i + 1);
            // The match is by resource entry name, since the drawable's shadow reports the
            // resource id it was created from.
            assertEquals(name, add.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }

        // The array is indexed by grid position. Null marks the video and endorsement cells, which
        // start no editor and are checked on their own below.
        Class<?>[] editors = { ModifyPersonalCardActivity.class, ModifyEducationCardActivity.class,
                ModifyExperienceCardActivity.class, null, null, ModifyValuesCardActivity.class,
                ModifySkillCardActivity.class, AlbumEditActivity.class, ModifyWeiXinCardActivity.class,
                ModifyWeiboCardActivity.class, ModifyDoubanCardActivity.class, ModifyZhihuCardActivity.class,
                ModifyComputerCardActivity.class, ModifyReportCardActivity.class };
        for (int i = 0; i < editors.length; i++) {
            if (editors[i] != null) {
                row(grid, i).performClick();
                // The intent each tap starts must name the editor class listed at that position.
                Intent editor = nextStarted(add);
                assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            }
        }
        row(grid, 0).performClick();
        // The personal editor receives its card as the serializable giftEntity extra, whose type
        // is personal.
        assertEquals("personal", ((GiftEntity) nextStarted(add).getSerializableExtra("giftEntity")).getType());

        row(grid, 3).performClick(); // video
        assertEquals("该功能尚未开启", ShadowToast.getTextOfLatestToast());
        // The video cell shows the toast and must start no screen at all.
        assertNull(shadowOf(add).getNextStartedActivity());

        row(grid, 4).performClick(); // endorsement: an invitation through WeChat
        // The invitation goes out asynchronously, so the test polls until the WXAPI log tag holds
        // an entry before reading it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("WXAPI").isEmpty();
            }
        });
        String invite = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
        // The invite is the failure message, so a mismatch prints the whole text. It must hold the
        // invitation wording and the endorsing link for user_id 1.
        assertTrue(invite, invite.contains("林晓雨 特意邀请您来为他背书") && invite.contains("endorsing?user_id=1"));
    }
}
