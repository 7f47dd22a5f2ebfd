/*
 * Checks the Zhihu card editor. The homepage is typed and read, answers load into a list, and a
 * picked answer is saved with the card. The editor field holds the open screen for readHomepage
 * and answers, and addAfterReading sets it. Tests cover adding a card, editing a seed card that
 * holds three answers, picking an answer after a failed save, and an unknown homepage that leaves
 * nothing stored.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.resumeShows;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.toastSays;
import static com.velsadex.activity.CardEditors.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.ZhihuEntity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyZhihuCardActivityTest extends AppTest {

	private ModifyZhihuCardActivity editor;

	/** Types the homepage as a user does: focus (the field gets the base address), type, 读取. */
	private void readHomepage(String homepage) {
		type(editor, R.id.edittext_modify_zhihu_homepage, homepage, R.id.button_modify_zhihu_complete);
	}

	private RecyclerView answers() {
		final RecyclerView answers = (RecyclerView) editor.findViewById(R.id.jrecyclerview_modify_zhihu_answer);
		// Answers arrive after the homepage is read, so the wait ends as soon as the list has any
		// row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getAdapter().getItemCount() > 0;
			}
		});
		return answers;
	}

	/** Opens the new card from my résumé and reads the homepage. */
	private CardEditors.Editor<ModifyZhihuCardActivity> addAfterReading(MyResumeDetailActivity resume) {
		CardEditors.Editor<ModifyZhihuCardActivity> add = CardEditors.add(resume, 11);
		editor = add.activity;
		readHomepage("http://www.zhihu.com/people/lin-xiaoyu");
		return add;
	}

	@Test
	public void addsTheCardWithThePickedAnswer() {
		login("13900000009");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyZhihuCardActivity> add = addAfterReading(resume);
		RecyclerView answers = answers();
		// Once answers have loaded, the topic section is visible as well.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.linearlayout_modify_zhihu_topic).getVisibility());
		clickRow(answers, 1);
		add.save(R.id.textview_modify_zhihu_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_ZHIHU, "新人产品经理最该先学什么？");
		ZhihuEntity stored = storedCard(GiftEntity.RESUME_TYPE_ZHIHU);
		// Tapping row 1 leaves one stored answer, row 1's question, and the answer picked on load
		// is not kept beside it.
		assertEquals(1, stored.getAnswers().size());
		assertEquals("新人产品经理最该先学什么？", stored.getAnswers().get(0).getQuestion());
	}

	@Test
	public void editsTheCardFromMyResume() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyZhihuCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_ZHIHU);
		editor = edit.activity;
		// The seed card holds all three answers: the first tap clears the others and itself,
		// the second picks it alone.
		clickRow(answers(), 2);
		clickRow(answers(), 2);
		edit.save(R.id.textview_modify_zhihu_save);

		resumeShows(resume, GiftEntity.RESUME_TYPE_ZHIHU, "好的交互设计有哪些共同点？");
		ZhihuEntity stored = storedCard(GiftEntity.RESUME_TYPE_ZHIHU);
		assertEquals(1, stored.getAnswers().size());
		assertEquals("好的交互设计有哪些共同点？", stored.getAnswers().get(0).getQuestion());
	}

	@Test
	public void anAnswerPickedAfterAFailedSaveIsSaved() {
		login("13900000009");
		CardEditors.Editor<ModifyZhihuCardActivity> add = addAfterReading(CardEditors.resume());
		answers(); // the first answer is picked
		// The network is cut only for this save, which fails with the toast and leaves the editor
		// open for another pick.
		CardEditors.offline(true);
		editor.findViewById(R.id.textview_modify_zhihu_save).performClick();
		toastSays("网络连接失败，请检查网络");
		CardEditors.offline(false);
		clickRow(answers(), 1);
		add.save(R.id.textview_modify_zhihu_save);

		ZhihuEntity stored = storedCard(GiftEntity.RESUME_TYPE_ZHIHU);
		// The stored answer is the one tapped after the failure, not the one picked before it.
		assertEquals(1, stored.getAnswers().size());
		assertEquals("新人产品经理最该先学什么？", stored.getAnswers().get(0).getQuestion());
	}

	@Test
	public void anUnknownHomepageFailsAndNothingIsSaved() {
		login("13900000009");
		editor = CardEditors.<ModifyZhihuCardActivity>add(CardEditors.resume(), 11).activity;
		readHomepage("http://www.zhihu.com/people/nobody");
		toastSays("找不到该页面或账号");
		// Saving after the failed read fails with a second toast.
		editor.findViewById(R.id.textview_modify_zhihu_save).performClick();
		toastSays("数据请求失败");
		// storedCard returns null here, so no Zhihu card was written.
		assertEquals(null, storedCard(GiftEntity.RESUME_TYPE_ZHIHU));
	}
}
