/*
 * Exercises another user's résumé as a logged-in viewer sees it: each card's data, the useful
 * count, reporting, sharing, messaging, and the screens that cards open. open logs the viewer in,
 * starts the screen with the "uid" extra and waits until the refresh layout stops refreshing.
 * Every test therefore starts from a finished load, or a finished failure. row() reaches into this
 * screen's own list through the CardEditors helpers.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.entity.VideoEntity;
import com.velsadex.net.JApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ResumeDetailActivityTest extends AppTest {

    /** A user's résumé as the viewer sees it once loaded; user 2 is 陈子航, with the video card. */
    private static ResumeDetailActivity open(String viewerMobile, String uid) {
        // The login has to come first, since the screen loads its data as the logged-in viewer
        // when it starts.
        login(viewerMobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeDetailActivity.class);
        intent.putExtra("uid", uid);
        final ResumeDetailActivity resume = start(intent);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !((RefreshLayout) resume.findViewById(R.id.refreshlayout_resume_detail)).isRefreshing();
            }
        });
        return resume;
    }

    /** The row at a position of the résumé's list, scrolled into view. */
    private static View row(ResumeDetailActivity resume, int position) {
        return CardEditors.row(CardEditors.list(resume, R.id.jrecyclerview_resume_detail), position);
    }

    // the cards of user 2 in their order: video, personal, education, experience, skill (with
    // images), computer, values, zhihu, douban, weibo, weixin, report, endorsement
    private static final String[] CARD_TEXTS = { "介绍一下你自己", "现居上海", "2008\t|\t硕士\t|\t工业设计", "交互设计师",
            "擅长移动端交互与视觉规范。", "Photoshop", "迪特·拉姆斯\n少，但更好", "860", "通勤路上的歌", "改了第八版，客户说还是第一版好。",
            "一份简历该怎么写", "年轻设计师的城市改造计划\n旧厂房变成了社区图书馆。", "他的设计稿总能把复杂的事情讲清楚。\n林晓雨" };

    @Test
    public void everyCardShowsItsData() {
        ResumeDetailActivity resume = open(SEED_MOBILE, "2");
        assertEquals("陈子航", text(resume, R.id.textview_resume_detail_nickname));
        // The seeded viewer has already marked this résumé useful, so the count is 1 and the
        // button carries its already-marked label.
        assertEquals("1", text(resume, R.id.textview_resume_detail_useful));
        assertEquals("已点有用", text(resume, R.id.button_resume_detail_useful));
        for (int i = 0; i < CARD_TEXTS.length; i++) {
            String shown = texts(row(resume, i + 1));
            assertTrue(shown, shown.contains(CARD_TEXTS[i]));
        }
        // Row 13, the endorsement card, also shows how many further endorsements there are.
        assertTrue(texts(row(resume, 13)).contains("还有1条"));

        // a picture of the skill card opens in the image popup
        ViewPager pictures = row(resume, 5).findViewById(R.id.viewpager_resume_card_skill_image);
        pictures.getChildAt(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
    }

    @Test
    public void unknownUserShowsTheServersMessageAndNothingToShare() {
        // For an unknown uid, the server's error message appears as a toast. Share then refuses
        // with its own toast because no user data was loaded.
        ResumeDetailActivity resume = open(SEED_MOBILE, "999");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        resume.findViewById(R.id.imagebutton_resume_detail_share).performClick();
        assertEquals("请先等待数据获取完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usefulIsRecordedAndTheCountGoesUp() {
        // User 3 has not marked user 2 yet. Clicking raises the shown count from 1 to 2 and
        // disables the button, and a fresh UserInfoRequest confirms that the server stored 2.
        final ResumeDetailActivity resume = open("13800000003", "2");
        assertEquals("1", text(resume, R.id.textview_resume_detail_useful));
        resume.findViewById(R.id.button_resume_detail_useful).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(resume, R.id.textview_resume_detail_useful));
            }
        });
        assertFalse(resume.findViewById(R.id.button_resume_detail_useful).isEnabled());
        Answer<UserInfoEntity> stored = new Answer<UserInfoEntity>();
        JApi.getInstance(resume).UserInfoRequest("test", "2", stored);
        assertEquals(2, stored.await().data.getUseful_count());
    }

    @Test
    public void reportShareAndMessage() {
        final ResumeDetailActivity resume = open(SEED_MOBILE, "2");
        // Confirming the report dialog sends the report; the toast comes back asynchronously, so
        // the test waits for it before comparing.
        resume.findViewById(R.id.imagebutton_resume_detail_report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        resume.findViewById(R.id.imagebutton_resume_detail_share).performClick();
        final PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.linearlayout_share_friend).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !share.isShowing();
            }
        });
        // sent to WeChat, which closes the popup; no new toast (such as "没有安装微信")
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

        // The message button starts the chat with the loaded user's id, nickname and avatar as
        // extras.
        resume.findViewById(R.id.button_resume_detail_message).performClick();
        IMChatActivity chat = start(nextStarted(resume));
        assertEquals("2", chat.getIntent().getStringExtra("toUsername"));
        assertEquals("陈子航", chat.getIntent().getStringExtra("toNickname"));
        assertTrue(chat.getIntent().getStringExtra("toAvatar").endsWith("files/avatar2.png"));
    }

    @Test
    public void linkEndorsementAndVideoCardsOpenTheirScreens() {
        ResumeDetailActivity resume = open(SEED_MOBILE, "2");
        // skill, zhihu, douban, weibo, weixin and report cards open their links
        int[] positions = { 5, 8, 9, 10, 11, 12 };
        String[] links = { "https://www.zcool.com.cn/u/chenzihang", "https://www.zhihu.com/people/chen-zihang",
                "http://www.douban.com/people/xiaotang", "http://weibo.com/u/2000000002",
                "https://mp.weixin.qq.com/s/AbCdEf002", "http://news.example.com/2016/0615/design.html" };
        // Holds the last intent from the loop, the report card's, so that the web screen can be
        // started from it.
        Intent page = null;
        for (int i = 0; i < positions.length; i++) {
            row(resume, positions[i]).performClick();
            page = nextStarted(resume);
            assertEquals(links[i], page.getStringExtra("url"));
        }
        WebActivity web = start(page);
        assertEquals("媒体报道", ((TextView) web.findViewById(R.id.textview_web_title)).getText().toString());
        assertEquals(links[5], shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());

        // Row 13 opens the endorsement screen. Its list holds two items, and the test waits for
        // item 1's view holder as well, because the count can arrive before layout.
        row(resume, 13).performClick();
        final EndorsementActivity endorsements = start(nextStarted(resume));
        final JRecyclerView list = endorsements.findViewById(R.id.jrecyclerview_endorsement);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("和他合作的产品用户口碑都很好。\n王思远"));

        // The video card's cover passes a VideoEntity to the player. The player must neither
        // finish nor toast.
        row(resume, 1).findViewById(R.id.imageview_resume_card_video_album).performClick();
        Intent video = nextStarted(resume);
        assertTrue(((VideoEntity) video.getSerializableExtra("videoEntity")).getVideo_m3u8_url().endsWith("files/video1.m3u8"));
        VideoPlayerActivity player = start(video);
        assertFalse(player.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
