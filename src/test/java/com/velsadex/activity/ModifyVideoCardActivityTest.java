/*
 * Walks the video card flow across three screens. A topics list loads five topics, a recorder
 * takes one clip per chosen topic, and a preview plays and saves the result. The topics field
 * holds the first screen, so later steps can read the intent it started and hand results back to
 * it. Tests check the one-to-three topic limit, a full recording that ends with the card stored, a
 * back press during the count-down, and a take that cannot start.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.toastSays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.VideoEntity;
import com.yixia.weibo.sdk.VCamera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's menus don't open the video card yet ("该功能尚未开启"), so the job starts at its first
 * screen, as the host could.
 */
public class ModifyVideoCardActivityTest extends AppTest {

	/**
	 * Set by topicList and used afterwards to press next and to receive the recorder's result.
	 */
	private ModifyVideoCardActivity topics;

	/** The topics screen with the catalogue's five topics. */
	private RecyclerView topicList() {
		login(SEED_MOBILE);
		topics = start(new Intent(RuntimeEnvironment.getApplication(), ModifyVideoCardActivity.class));
		final RecyclerView list = (RecyclerView) topics.findViewById(R.id.jrecyclerview_modify_video_card);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is filled when the catalogue arrives, so a count of five marks the end
				// of the load.
				return list.getAdapter().getItemCount() == 5;
			}
		});
		return list;
	}

	/** The recording screen for the first and third topics. */
	private ModifyVideoCardRECActivity recorder() {
		RecyclerView list = topicList();
		clickRow(list, 0);
		clickRow(list, 2);
		topics.findViewById(R.id.textview_modify_video_next).performClick();
		// Rows 0 and 2 are chosen, so the recorder gets two topics in that order.
		return start(nextStarted(topics));
	}

	@Test
	public void oneToThreeTopicsArePicked() {
		RecyclerView list = topicList();
		topics.findViewById(R.id.textview_modify_video_next).performClick();
		toastSays("请至少选择一个话题");
		// Four taps are made; the fourth is refused with the toast, so next passes on only three
		// topics.
		for (int i = 0; i < 4; i++) {
			clickRow(list, i);
		}
		toastSays("最多选择三个话题");
		topics.findViewById(R.id.textview_modify_video_next).performClick();
		assertEquals(3, nextStarted(topics).getStringArrayExtra("topics").length);
	}

	@Test
	public void recordsOneTakeATopicAndAddsTheCard() {
		RecyclerView list = topicList();
		clickRow(list, 0);
		clickRow(list, 2);
		topics.findViewById(R.id.textview_modify_video_next).performClick();
		Intent recIntent = nextStarted(topics);
		ModifyVideoCardRECActivity rec = start(recIntent);
		final View record = rec.findViewById(R.id.imagebutton_modify_video_card_rec_record);
		// Each take is one press to start the count-down and, once the button is enabled again,
		// one press to stop. The second stop makes the recorder start the preview.
		for (int take = 0; take < 2; take++) {
			record.performClick();
			waitFor(new Callable<Boolean>() { // the count-down before the take
				public Boolean call() {
					return record.isEnabled();
				}
			});
			record.performClick();
		}
		Intent previewIntent = nextStarted(rec);
		final ModifyVideoCardPreviewActivity preview = start(previewIntent);
		preview.findViewById(R.id.imagebutton_modify_video_card_preview_play).performClick();
		preview.findViewById(R.id.textview_modify_video_card_preview_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return preview.isFinishing();
			}
		});
		// Results are passed back by hand, from the preview to the recorder and from the recorder
		// to the topics screen, each carrying the result code that screen set when it finished.
		shadowOf(rec).receiveResult(previewIntent, shadowOf(preview).getResultCode(), null);
		shadowOf(topics).receiveResult(recIntent, shadowOf(rec).getResultCode(), null);
		assertTrue(topics.isFinishing());
		assertEquals(17265, shadowOf(topics).getResultCode());

		// The résumé shows the two topics joined by a tab, a bar and a tab, in the order they were
		// picked.
		resumeShows(CardEditors.resume(), GiftEntity.RESUME_TYPE_VIDEO, "用一句话介绍你自己\t|\t你为什么选择现在的行业");
		VideoEntity stored = storedCard(GiftEntity.RESUME_TYPE_VIDEO);
		assertArrayEquals(new String[] { "用一句话介绍你自己", "你为什么选择现在的行业" }, stored.getVideo_topics());
		// The stored video address begins with the loopback host rather than a local file path.
		assertTrue(stored.getVideo_orign_url().startsWith("http://127.0.0.1"));
	}

	@Test
	public void backDuringTheCountDownEndsNoTake() {
		ModifyVideoCardRECActivity rec = recorder();
		rec.findViewById(R.id.imagebutton_modify_video_card_rec_record).performClick();
		rec.findViewById(R.id.imagebutton_modify_video_card_rec_back).performClick();
		// Forty seconds of main-looper time let any pending count-down or timed end of a take run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("", text(rec, R.id.textview_modify_video_card_rec_topic)); // no take ended: no next topic
	}

	@Test
	public void aTakeThatFailsToStartKeepsItsTopic() throws Exception {
		ModifyVideoCardRECActivity rec = recorder();
		// createNewFile makes a plain file, so no path below it can become a folder; if the file
		// already exists, it is still in the way.
		File blocked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blocked");
		blocked.createNewFile();
		VCamera.setVideoCachePath(blocked + "/"); // no folder for the take can be made there
		rec.findViewById(R.id.imagebutton_modify_video_card_rec_record).performClick();
		toastSays("开启失败，请重试");
		// The first topic is still shown, since the failed take did not move on.
		assertEquals("用一句话介绍你自己", text(rec, R.id.textview_modify_video_card_rec_topic));
	}
}
