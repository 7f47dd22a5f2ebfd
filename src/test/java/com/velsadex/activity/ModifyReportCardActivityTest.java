package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.type;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.ReportEntity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyReportCardActivityTest extends AppTest {

	private ModifyReportCardActivity editor;

	/** Picks a media of a category of the catalogue. */
	private void pickMedia(int category, int media) {
		final ViewGroup categories = (ViewGroup) editor.findViewById(R.id.linearlayout_modify_report_categories);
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
		editor.findViewById(R.id.linearlayout_modify_report_article).performClick();
		readArticle("http://news.example.com/2016/0615/design.html", "年轻设计师的城市改造计划");
		edit.save(R.id.textview_modify_report_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_REPORT, "年轻设计师的城市改造计划\n旧厂房变成了社区图书馆。");
		ReportEntity stored = storedCard(GiftEntity.RESUME_TYPE_REPORT);
		assertEquals(4, stored.getMedia_id());
		assertEquals("http://news.example.com/2016/0615/design.html", stored.getLink());
	}
}
