/*
 * Checks the Weibo card editor, which signs in when it opens and shows the account read with the
 * granted token. A status and a fan can then be picked from lists, or given by link and nickname,
 * before saving. The weibo.cancel system property makes that sign-in cancel, and it is cleared
 * after each test so no later test starts cancelled. The editor field holds the open screen and
 * must be set before accountShown, complete or type is called.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.WeiboEntity;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyWeiboCardActivityTest extends AppTest {

	private ModifyWeiboCardActivity editor;

	@After
	public void signInAgain() {
		System.clearProperty("weibo.cancel");
	}

	/** Waits for the account read with the token of the Weibo sign-in. */
	private void accountShown() {
		final TextView nickname = (TextView) editor.findViewById(R.id.textview_modify_Weibo_nickname);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The nickname is set only after the account request returns, so matching it marks
				// the sign-in as done.
				return "旅行的阿杰".equals(nickname.getText().toString());
			}
		});
	}

	private void complete() {
		editor.findViewById(R.id.button_modify_weibo_complete).performClick();
	}

	/** Opens the status or fan box, focuses its field and types a link or a nickname. */
	private void type(int box, int field, String text) {
		editor.findViewById(box).performClick();
		CardEditors.type(editor, field, text, R.id.button_modify_weibo_complete);
	}

	@Test
	public void addsTheCardWithAStatusAndAFanPickedFromTheLists() {
		login("13900000009");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyWeiboCardActivity> add = CardEditors.add(resume, 9);
		editor = add.activity;
		toastSays("授权成功");
		accountShown();
		editor.findViewById(R.id.linearlayout_modify_weibo_status).performClick();
		// Row 1 is the status later stored with the Ha1002 link.
		clickRow(list(editor, R.id.jrecyclerview_modify_weibo_status), 1);
		complete();
		editor.findViewById(R.id.linearlayout_modify_weibo_fan).performClick();
		clickRow(list(editor, R.id.jrecyclerview_modify_weibo_fan), 0);
		complete();
		// After complete, the fan row shows the nickname from fan list row 0.
		assertEquals("背包客小林",
				((TextView) editor.findViewById(R.id.textview_modify_weibo_fan_nickname)).getText().toString());
		add.save(R.id.textview_modify_weibo_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_WEIBO, "新拍的一组雪山照片，喜欢哪张？");
		WeiboEntity stored = storedCard(GiftEntity.RESUME_TYPE_WEIBO);
		assertEquals("旅行的阿杰", stored.getScreen_name());
		assertEquals("http://weibo.com/2000000001/Ha1002", stored.getStatuses().get(0).getLink());
		assertEquals("背包客小林", stored.getFollowers().get(0).getScreen_name());
	}

	@Test
	public void theStatusListShowsAgainWhenTheBoxIsReopened() {
		login("13900000009");
		editor = CardEditors.<ModifyWeiboCardActivity>add(CardEditors.resume(), 9).activity;
		accountShown();
		editor.findViewById(R.id.linearlayout_modify_weibo_status).performClick();
		clickRow(list(editor, R.id.jrecyclerview_modify_weibo_status), 1);
		complete();
		// Reopening the status box shows its list again, and a tap on row 0 replaces the summary
		// chosen from row 1.
		editor.findViewById(R.id.linearlayout_modify_weibo_status).performClick();
		assertTrue(list(editor, R.id.jrecyclerview_modify_weibo_status).isShown());
		clickRow(list(editor, R.id.jrecyclerview_modify_weibo_status), 0);
		complete();
		assertEquals("在大理住了一个月，每天看云。",
				((TextView) editor.findViewById(R.id.textview_modify_weibo_status_summary)).getText().toString());
	}

	@Test
	public void editsTheCardWithAStatusByLinkAndAFanByNickname() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyWeiboCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_WEIBO);
		editor = edit.activity;
		accountShown();
		type(R.id.linearlayout_modify_weibo_status, R.id.edittext_modify_weibo_status_link,
				"http://weibo.com/2000000001/Ha1003");
		final TextView status = (TextView) editor.findViewById(R.id.textview_modify_weibo_status_summary);
		type(R.id.linearlayout_modify_weibo_fan, R.id.edittext_modify_weibo_fan_nickname, "云南美食家");
		final TextView fan = (TextView) editor.findViewById(R.id.textview_modify_weibo_fan_nickname);
		// The status and the fan are each resolved from what was typed, so the wait holds until
		// both texts appear.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "云南美食家".equals(fan.getText().toString())
						&& "下一站去哪里，大家推荐一下。".equals(status.getText().toString());
			}
		});
		edit.save(R.id.textview_modify_weibo_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_WEIBO, "下一站去哪里，大家推荐一下。");
		WeiboEntity stored = storedCard(GiftEntity.RESUME_TYPE_WEIBO);
		// The typed status replaces the seed card's statuses, leaving only one.
		assertEquals(1, stored.getStatuses().size());
		assertEquals("http://weibo.com/2000000001/Ha1003", stored.getStatuses().get(0).getLink());
		assertEquals("云南美食家", stored.getFollowers().get(0).getScreen_name());
	}

	@Test
	public void cancelClosesTheScreenAndAGrantedTokenIsReused() {
		login("13900000009");
		System.setProperty("weibo.cancel", "true");
		CardEditors.Editor<ModifyWeiboCardActivity> add = CardEditors.add(CardEditors.resume(), 9);
		editor = add.activity;
		// With sign-in cancelled, the toast shows and the editor finishes.
		toastSays("已取消授权");
		assertTrue(editor.isFinishing());

		System.clearProperty("weibo.cancel");
		// The same start intent is reused, so both later starts open the editor exactly as the add
		// did.
		Intent editorIntent = add.intent();
		// With the property cleared, sign-in succeeds and the account is shown.
		editor = start(editorIntent);
		accountShown();

		System.setProperty("weibo.cancel", "true"); // no new sign-in is asked for while the token is valid
		editor = start(editorIntent);
		accountShown();
	}
}
