/*
 * Runs the values card wizard, whose pages are built from a test bank fetched after the editor
 * opens. Page 1 picks a celebrity and a reason, page 2 opinions and page 3 styles, and page 4
 * previews the card before the same button saves it. The pages helper waits until the pager has an
 * adapter, which must happen before any row is tapped. Tests check what the résumé shows after
 * adding and after editing, that opinions stay between three and five, and that pressing on with
 * no bank loaded leaves the editor open.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.clickRow;
import static com.velsadex.activity.CardEditors.list;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ModifyValuesCardActivityTest extends AppTest {

	/** The wizard's pages, once the test bank arrived. */
	private static ViewPager pages(ModifyValuesCardActivity editor) {
		// The adapter is set only once the test bank has arrived, so a null adapter means the
		// pages are not built yet.
		final ViewPager pager = (ViewPager) editor.findViewById(R.id.jviewpager_modify_values_card);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		return pager;
	}

	/** Taps the cells of the list on the page shown. */
	private static void tap(ModifyValuesCardActivity editor, int list, int... cells) {
		for (int cell : cells) {
			clickRow(list(editor, list), cell);
		}
	}

	/**
	 * The same button moves to the next page and, on the last page, saves.
	 */
	private static void next(ModifyValuesCardActivity editor) {
		editor.findViewById(R.id.textview_modify_values_save).performClick();
	}

	@Test
	public void choosesCelebrityOpinionsAndStylesPreviewsAndSavesThenEditsThem() {
		login("13900000090");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyValuesCardActivity> add = CardEditors.add(resume, 5);
		ModifyValuesCardActivity editor = add.activity;
		ViewPager pages = pages(editor);
		tap(editor, R.id.jrecyclerview_values_card_step1, 1); // 鲁迅
		((EditText) editor.findViewById(R.id.edittext_values_card_step1_input)).setText("横眉冷对");
		next(editor);
		tap(editor, R.id.jrecyclerview_values_card_step2, 0, 3, 5);
		next(editor);
		tap(editor, R.id.jrecyclerview_values_card_step3, 1, 2, 9);
		next(editor);
		// Three presses reach index 3, the preview page, where the button's label turns to 保存.
		assertEquals(3, pages.getCurrentItem());
		assertEquals("保存", text(editor, R.id.textview_modify_values_save));
		assertEquals("鲁迅\n横眉冷对", text(pages, R.id.textview_resume_card_three_view_celebrity));
		add.save(R.id.textview_modify_values_save);

		View card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_VALUES);
		assertEquals("鲁迅\n横眉冷对", text(card, R.id.textview_resume_card_three_view_celebrity));
		// Each of the three chosen rows, 0, 3 and 5, gives one line ending in a newline.
		assertEquals("先立业\n结果重要\n相信直觉\n", text(card, R.id.textview_resume_card_three_view_opinion));
		assertEquals("早起\n旅行\n养猫\n", text(card, R.id.textview_resume_card_three_view_style));

		CardEditors.Editor<ModifyValuesCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_VALUES);
		pages(edit.activity);
		EditText reason = (EditText) edit.activity.findViewById(R.id.edittext_values_card_step1_input);
		// The editor reopens with the saved reason filled in.
		assertEquals("横眉冷对", reason.getText().toString());
		reason.setText("改变国民精神");
		next(edit.activity);
		// Row 6 adds a fourth opinion to the three already saved, and the third page is passed
		// unchanged, so the styles stay the same.
		tap(edit.activity, R.id.jrecyclerview_values_card_step2, 6);
		next(edit.activity);
		next(edit.activity);
		edit.save(R.id.textview_modify_values_save);

		card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_VALUES);
		assertEquals("鲁迅\n改变国民精神", text(card, R.id.textview_resume_card_three_view_celebrity));
		assertEquals("先立业\n结果重要\n相信直觉\n钱不重要\n", text(card, R.id.textview_resume_card_three_view_opinion));
		assertEquals("早起\n旅行\n养猫\n", text(card, R.id.textview_resume_card_three_view_style));
	}

	@Test
	public void keepsOpinionsBetweenThreeAndFive() {
		login("13900000091");
		ModifyValuesCardActivity editor = CardEditors.<ModifyValuesCardActivity>add(CardEditors.resume(), 5).activity;
		ViewPager pages = pages(editor);
		tap(editor, R.id.jrecyclerview_values_card_step1, 0);
		next(editor);
		tap(editor, R.id.jrecyclerview_values_card_step2, 0, 2);
		next(editor);
		// Two opinions are refused with this toast, and the pager stays on index 1.
		assertEquals("至少选择三种观点", ShadowToast.getTextOfLatestToast());
		assertEquals(1, pages.getCurrentItem());
		// Rows 4, 6 and 8 bring the count to five, and row 10 is refused, so the next press may
		// leave the page.
		tap(editor, R.id.jrecyclerview_values_card_step2, 4, 6, 8, 10);
		assertEquals("最多只能选择五个", ShadowToast.getTextOfLatestToast());
		next(editor);
		assertEquals(2, pages.getCurrentItem());
	}

	@Test
	public void saveWaitsForATestBankThatFailedToLoad() {
		login("13900000091");
		MyResumeDetailActivity resume = CardEditors.resume();
		// The network is cut before the editor opens, so its test bank request fails.
		CardEditors.offline(true);
		ModifyValuesCardActivity editor = CardEditors.<ModifyValuesCardActivity>add(resume, 5).activity;
		toastSays("网络连接失败，请检查网络");
		CardEditors.offline(false);
		// With no bank loaded, the press does not close the editor, even though the network is
		// back.
		next(editor);
		assertFalse(editor.isFinishing());
	}
}
