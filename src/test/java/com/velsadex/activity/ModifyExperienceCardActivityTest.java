/*
 * Tests the experience card editor. Each entry is filled in on a separate item screen, whose
 * result the helper delivers back by hand. The test adds three entries, moves the third to the
 * top, deletes one, edits another, and checks both the editor's slots and the résumé card's rows.
 * It then deletes one more entry on a later edit. A final test shows that an entry without a date
 * is refused and the editor keeps its empty slot.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.dialog;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.type;
import static com.velsadex.activity.CardEditors.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyExperienceCardActivityTest extends AppTest {

	/** Fills the experience screen just opened from the card editor (null or no rows leave a field) and saves it. */
	private static ModifyExperienceCardItemActivity item(ModifyExperienceCardActivity editor, String job, String corp,
			int... dateRows) {
		// The item screen is started from the intent the editor queued, and that same intent is
		// needed later to route the result back.
		Intent intent = nextStarted(editor);
		ModifyExperienceCardItemActivity item = start(intent);
		if (job != null) {
			type(item, R.id.edittext_modify_experience_item_job, job, R.id.button_modify_experience_item_complete);
		}
		if (dateRows.length > 0) {
			item.findViewById(R.id.linearlayout_modify_experience_item_date).performClick();
			// Date rows give start year, start month, end year and end month. For example, 40, 6,
			// 41, 8 becomes 2010年7月~2011年9月, so month row n is month n+1.
			wheel(dateRows);
		}
		if (corp != null) {
			type(item, R.id.edittext_modify_experience_item_name, corp, R.id.button_modify_experience_item_complete);
		}
		item.findViewById(R.id.textview_modify_experience_item_save).performClick();
		// The result is passed back only when the item screen finished, so a refused save leaves
		// the editor unchanged.
		if (item.isFinishing()) {
			shadowOf(editor).receiveResult(intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		}
		return item;
	}

	private static void slot(ModifyExperienceCardActivity editor, int imageButton, int action) {
		editor.findViewById(imageButton).performClick();
		// The dialog's buttons select the action for the slot, as the call sites note: positive
		// pins the entry, neutral deletes it and negative edits it.
		dialog(action);
	}

	private static String rows(MyResumeDetailActivity resume) {
		LinearLayout rows = (LinearLayout) CardEditors.card(resume, GiftEntity.RESUME_TYPE_EXPERIENCE)
				.findViewById(R.id.linearlayout_resume_card_experience_history);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Whitespace inside each row collapses to single spaces, and rows are joined with
			// semicolons.
			text.append(((TextView) rows.getChildAt(i)).getText().toString().replaceAll("\\s+", " ").trim()).append(';');
		}
		return text.toString();
	}

	@Test
	public void addsThreeItemsMovesOneFirstDeletesAndEditsThenSaves() {
		login("13900000085");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyExperienceCardActivity> add = CardEditors.add(resume, 2);
		ModifyExperienceCardActivity editor = add.activity;
		editor.findViewById(R.id.button_modify_experience_item1).performClick();
		item(editor, "Android 工程师", "青禾科技", 42, 2, 45, 5);
		editor.findViewById(R.id.button_modify_experience_item2).performClick();
		item(editor, "移动端负责人", "云帆网络", 45, 6, 45, 11);
		editor.findViewById(R.id.button_modify_experience_item3).performClick();
		item(editor, "实习生", "小站", 40, 6, 41, 8);
		// Once three entries exist, the button that adds a third is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.button_modify_experience_item3).getVisibility());

		slot(editor, R.id.imagebutton_modify_experience_item3, AlertDialog.BUTTON_POSITIVE); // 置顶
		slot(editor, R.id.imagebutton_modify_experience_item2, AlertDialog.BUTTON_NEUTRAL); // 删除
		slot(editor, R.id.imagebutton_modify_experience_item2, AlertDialog.BUTTON_NEGATIVE); // 编辑
		// Passing null and no date rows keeps the entry's company and date, so only the job title
		// changes.
		item(editor, "技术总监", null);
		// Pinning moved 实习生 to the top, so slot 2 held Android 工程师, which was deleted. The edit
		// then applied to 云帆网络's entry, which now sits in slot 2.
		assertEquals("实习生\n2010年7月~2011年9月\n小站", text(editor, R.id.textview_modify_experience_item1));
		assertEquals("技术总监\n2015年7月~2015年12月\n云帆网络", text(editor, R.id.textview_modify_experience_item2));
		// With only two entries left, the third add button shows again.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.button_modify_experience_item3).getVisibility());
		add.save(R.id.textview_modify_experience_save);

		assertEquals("实习生 2010年7月~2011年9月 小站;技术总监 2015年7月~2015年12月 云帆网络;", rows(resume));

		CardEditors.Editor<ModifyExperienceCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_EXPERIENCE);
		// Deleting the first entry on the saved card leaves only the 技术总监 row.
		slot(edit.activity, R.id.imagebutton_modify_experience_item1, AlertDialog.BUTTON_NEUTRAL);
		edit.save(R.id.textview_modify_experience_save);

		assertEquals("技术总监 2015年7月~2015年12月 云帆网络;", rows(resume));
	}

	@Test
	public void refusesAnItemWithoutADate() {
		login("13900000086");
		ModifyExperienceCardActivity editor = CardEditors.<ModifyExperienceCardActivity>add(CardEditors.resume(), 2).activity;
		editor.findViewById(R.id.button_modify_experience_item1).performClick();
		// No date rows are given, so the item's save is refused.
		ModifyExperienceCardItemActivity item = item(editor, "Android 工程师", "青禾科技");
		assertEquals("时间不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(item.isFinishing());
		// The refused item returned no result, so the first slot's add button is still shown.
		assertTrue(editor.findViewById(R.id.button_modify_experience_item1).getVisibility() == View.VISIBLE);
	}
}
