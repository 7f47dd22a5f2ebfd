/*
 * Tests the report card editor. Media come from a catalogue of category tabs, and an article is
 * read by typing and confirming its link, after which its subject appears. The tests add a card,
 * edit the seed user's card to another media and article, and cover two failures: a token the
 * server no longer accepts, which leaves no media list, and a link that cannot be read. In both
 * cases the editor refuses to save and the stored card stays as it was. The editor field holds the
 * activity that the helpers read.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.toastSays;
import static com.velsadex.activity.CardEditors.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.utile.MyUserInfoUtile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class ModifyReportCardActivityTest extends AppTest {

	/**
	 * Set by each test or by editSeedCard before pickMedia or readArticle is used.
	 */
	private ModifyReportCardActivity editor;

	/** Picks a media of a category of the catalogue. */
	private void pickMedia(int category, int media) {
		final ViewGroup categories = (ViewGroup) editor.findViewById(R.id.linearlayout_modify_report_categories);
		// The tabs load asynchronously, so a tab is clicked only once at least one exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return categories.getChildCount() > 0;
			}
		});
		categories.getChildAt(category).performClick();
		clickRow(list(editor, R.id.jrecyclerview_modify_report_medias), media);
	}

	/** Types the article's link, 读取, and waits for the article. */
	private void readArticle(String link, final String subject) {
		// Confirming the link starts the read, and the wait ends only when the subject equals the
		// expected title.
		type(editor, R.id.edittext_modify_report_link, link, R.id.button_modify_report_complete);
		final TextView title = (TextView) editor.findViewById(R.id.textview_modify_report_subject);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return subject.equals(title.getText().toString());
			}
		});
	}

	@Test
	public void addsTheCardWithAMediaAndItsArticle() {
		login("13900000009");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyReportCardActivity> add = CardEditors.add(resume, 13);
		editor = add.activity;
		pickMedia(0, 1);
		readArticle("http://tech.example.com/2017/0110/app.html", "一款简历应用的新玩法");
		add.save(R.id.textview_modify_report_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_REPORT, "一款简历应用的新玩法\n用卡片讲清楚你是谁。");
		ReportEntity stored = storedCard(GiftEntity.RESUME_TYPE_REPORT);
		// Row 1 of the first tab is the media with id 2, named 城市晚报.
		assertEquals(2, stored.getMedia_id());
		assertEquals("城市晚报", stored.getMedia_name());
	}

	@Test
	public void editsTheCardFromMyResume() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyReportCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_REPORT);
		editor = edit.activity;
		pickMedia(1, 1);
		// Clicking the article area reopens the link input so a new link can be typed.
		editor.findViewById(R.id.linearlayout_modify_report_article).performClick();
		readArticle("http://news.example.com/2016/0615/design.html", "年轻设计师的城市改造计划");
		edit.save(R.id.textview_modify_report_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_REPORT, "年轻设计师的城市改造计划\n旧厂房变成了社区图书馆。");
		ReportEntity stored = storedCard(GiftEntity.RESUME_TYPE_REPORT);
		// Row 1 of the second tab has id 4, and the new link replaces the old one.
		assertEquals(4, stored.getMedia_id());
		assertEquals("http://news.example.com/2016/0615/design.html", stored.getLink());
	}

	/** The editor of the seed user's card, once its article is read. */
	private void editSeedCard(MyResumeDetailActivity resume) {
		editor = CardEditors.<ModifyReportCardActivity>edit(resume, GiftEntity.RESUME_TYPE_REPORT).activity;
		final TextView title = (TextView) editor.findViewById(R.id.textview_modify_report_subject);
		// The card's stored article is read again on opening, and the wait ends when its subject
		// shows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "90后创业者：把小店开成连锁".equals(title.getText().toString());
			}
		});
	}

	@Test
	public void withoutTheMediaListTheEditorAsksForAMedia() {
		MyUserInfoEntity user = login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		login(SEED_MOBILE); // another device logs in: the app's token no longer counts, so the media list fails
		// Restoring the user saved before the second login puts back the token the server now
		// rejects.
		MyUserInfoUtile.getInstane(RuntimeEnvironment.getApplication()).putEntity(user);
		editSeedCard(resume); // reading the article takes no token
		toastSays("登录已失效，请重新登录");
		// The media list failed to load, so no media is chosen and saving is refused.
		editor.findViewById(R.id.textview_modify_report_save).performClick();
		toastSays("请先选择一个媒体");
		editor.findViewById(R.id.linearlayout_modify_report_article).performClick();
		// Confirming the link again does not choose a media either, so the second save is refused
		// in the same way.
		editor.findViewById(R.id.button_modify_report_complete).performClick();
		editor.findViewById(R.id.textview_modify_report_save).performClick();
		toastSays("请先选择一个媒体");
		assertFalse(editor.isFinishing());
	}

	@Test
	public void aLinkThatCannotBeReadIsNotSaved() {
		login(SEED_MOBILE);
		editSeedCard(CardEditors.resume());
		pickMedia(0, 0); // the card's own
		editor.findViewById(R.id.linearlayout_modify_report_article).performClick();
		type(editor, R.id.edittext_modify_report_link, "http://news.example.com/none.html", R.id.button_modify_report_complete);
		// The unknown page shows the not-found toast, and saving then fails with a request error.
		toastSays("找不到该页面或账号");
		editor.findViewById(R.id.textview_modify_report_save).performClick();
		toastSays("数据请求失败");
		assertFalse(editor.isFinishing());
		// The stored card still has its original link, which shows the failed save changed nothing
		// on the server.
		assertEquals("http://news.example.com/2016/0301/startup.html",
				CardEditors.<ReportEntity>storedCard(GiftEntity.RESUME_TYPE_REPORT).getLink());
	}
}
