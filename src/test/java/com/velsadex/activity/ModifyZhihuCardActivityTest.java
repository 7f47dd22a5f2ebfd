package com.velsadex.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.ZhihuEntity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyZhihuCardActivityTest extends CardEditorSupport {

	private ModifyZhihuCardActivity editor;

	/** Types the homepage as a user does: focus (the field gets the base address), type, 读取. */
	private void readHomepage(String homepage) {
		EditText field = (EditText) editor.findViewById(R.id.edittext_modify_zhihu_homepage);
		field.requestFocus();
		field.setText(homepage);
		editor.findViewById(R.id.button_modify_zhihu_complete).performClick();
	}

	private RecyclerView answers() {
		final RecyclerView answers = (RecyclerView) editor.findViewById(R.id.jrecyclerview_modify_zhihu_answer);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getAdapter().getItemCount() > 0;
			}
		});
		return answers;
	}

	@Test
	public void addsTheCardWithThePickedAnswer() {
		login("13900000009");
		editor = addCard(11);
		readHomepage("http://www.zhihu.com/people/lin-xiaoyu");
		RecyclerView answers = answers();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.linearlayout_modify_zhihu_topic).getVisibility());
		clickRow(answers, 1);
		editor.findViewById(R.id.textview_modify_zhihu_save).performClick();
		closed(editor);

		resumeShows(GiftEntity.RESUME_TYPE_ZHIHU, "新人产品经理最该先学什么？");
		ZhihuEntity stored = storedCard(GiftEntity.RESUME_TYPE_ZHIHU);
		assertEquals(1, stored.getAnswers().size());
		assertEquals("新人产品经理最该先学什么？", stored.getAnswers().get(0).getQuestion());
	}

	@Test
	public void editsTheCardFromMyResume() {
		login(SEED_MOBILE);
		editor = editCard(GiftEntity.RESUME_TYPE_ZHIHU);
		// The seed card holds all three answers: the first tap clears the others and itself,
		// the second picks it alone.
		clickRow(answers(), 2);
		clickRow(answers(), 2);
		editor.findViewById(R.id.textview_modify_zhihu_save).performClick();
		closed(editor);

		resumeShows(GiftEntity.RESUME_TYPE_ZHIHU, "好的交互设计有哪些共同点？");
		ZhihuEntity stored = storedCard(GiftEntity.RESUME_TYPE_ZHIHU);
		assertEquals(1, stored.getAnswers().size());
		assertEquals("好的交互设计有哪些共同点？", stored.getAnswers().get(0).getQuestion());
	}

	@Test
	public void anUnknownHomepageFailsAndNothingIsSaved() {
		login("13900000009");
		editor = addCard(11);
		readHomepage("http://www.zhihu.com/people/nobody");
		toastSays("找不到该页面或账号");
		editor.findViewById(R.id.textview_modify_zhihu_save).performClick();
		toastSays("数据请求失败");
		assertEquals(null, storedCard(GiftEntity.RESUME_TYPE_ZHIHU));
	}
}
