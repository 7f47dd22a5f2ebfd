/*
 * Fills the WeiXin card editor's follower and read counts and an article link, waits for the
 * article title read from that link, and saves, then checks the résumé and the stored card. The
 * editor field holds the screen in use for the type and readArticle helpers, and each test sets it
 * before calling them. Tests cover adding a card, editing a seed card, and a count too large for
 * an int.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.WeixinEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ModifyWeiXinCardActivityTest extends AppTest {

	private ModifyWeiXinCardActivity editor;

	private void type(int field, String text) {
		EditText editText = (EditText) editor.findViewById(field);
		// The field gets focus before its text is set, as when a user taps it.
		editText.requestFocus();
		editText.setText(text);
	}

	/** 读取 the typed link, and waits for its article. */
	private void readArticle(final String subject) {
		// Pressing complete starts reading the link and the title arrives later, so the wait ends
		// only on the expected subject.
		editor.findViewById(R.id.button_modify_weixin_complete).performClick();
		final TextView title = (TextView) editor.findViewById(R.id.textview_modify_weixin_article_title);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subject.equals(title.getText().toString());
			}
		});
	}

	@Test
	public void addsTheCardWithTypedCountsAndTheArticleReadByLink() {
		login("13900000009");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyWeiXinCardActivity> add = CardEditors.add(resume, 8);
		editor = add.activity;
		type(R.id.edittext_modify_weixin_fan, "1200");
		type(R.id.edittext_modify_weixin_read, "30000");
		type(R.id.edittext_modify_weixin_link, "https://mp.weixin.qq.com/s/AbCdEf002");
		readArticle("一份简历该怎么写");
		add.save(R.id.textview_modify_weixin_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_WEIXIN, "一份简历该怎么写");
		WeixinEntity stored = storedCard(GiftEntity.RESUME_TYPE_WEIXIN);
		assertEquals(1200, stored.getFollowers_count());
		assertEquals(30000, stored.getPageview_count());
		assertEquals("https://mp.weixin.qq.com/s/AbCdEf002", stored.getArticle().getLink());
	}

	@Test
	public void editsTheCardFromMyResume() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyWeiXinCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_WEIXIN);
		editor = edit.activity;
		type(R.id.edittext_modify_weixin_read, "45000");
		// The article row is tapped before the new link is typed into its field.
		editor.findViewById(R.id.linearlayout_modify_weixin_article).performClick();
		type(R.id.edittext_modify_weixin_link, "https://mp.weixin.qq.com/s/AbCdEf003");
		readArticle("周末去哪儿：城郊徒步路线");
		edit.save(R.id.textview_modify_weixin_save);

		// Only the read count changed, so the follower count stays at the seed card's 1500.
		resumeShows(resume, GiftEntity.RESUME_TYPE_WEIXIN, "45000");
		WeixinEntity stored = storedCard(GiftEntity.RESUME_TYPE_WEIXIN);
		assertEquals(1500, stored.getFollowers_count());
		assertEquals("周末去哪儿：城郊徒步路线", stored.getArticle().getSubject());
	}

	@Test
	public void aCountPastTheIntRangeIsRefused() {
		login("13900000009");
		editor = CardEditors.<ModifyWeiXinCardActivity>add(CardEditors.resume(), 8).activity;
		// 3000000000 is above Integer.MAX_VALUE (2147483647), so save is refused with the toast
		// and the editor stays open.
		type(R.id.edittext_modify_weixin_fan, "3000000000");
		type(R.id.edittext_modify_weixin_read, "30000");
		type(R.id.edittext_modify_weixin_link, "https://mp.weixin.qq.com/s/AbCdEf002");
		readArticle("一份简历该怎么写");
		editor.findViewById(R.id.textview_modify_weixin_save).performClick();
		assertEquals("粉丝数或最高阅读数量过大", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
