/*
 * Tests the computer-skills card editor opened from the résumé. It waits for the three category
 * tabs, switches skills on in two categories and picks a level for each on the wheel, saves, and
 * checks the card's skill and level texts, which are joined with semicolons. It then reopens the
 * card, switches Word off, sets Java's level again and checks the card once more. The local
 * helpers look up skill rows by position and read their level texts.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.texts;
import static com.velsadex.activity.CardEditors.wheel;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class ModifyComputerCardActivityTest extends AppTest {

	/** The catalogue's category tabs, once loaded. */
	private static ViewGroup categories(ModifyComputerCardActivity editor) {
		final ViewGroup categories = (ViewGroup) editor.findViewById(R.id.linearlayout_modify_computer_categories);
		// The catalogue loads asynchronously, and the helper returns only once exactly three tabs
		// exist, so tab index 2 is present.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return categories.getChildCount() == 3;
			}
		});
		return categories;
	}

	private static View row(ModifyComputerCardActivity editor, int position) {
		return CardEditors.row(CardEditors.list(editor, R.id.jrecyclerview_modify_computer_skill), position);
	}

	private static void toggle(ModifyComputerCardActivity editor, int position) {
		row(editor, position).findViewById(R.id.imagebutton_computer_skill_switch).performClick();
	}

	/**
	 * Level texts are joined per row with semicolons, so 精通;;; means the first row has a level and
	 * the next three are empty.
	 */
	private static String levels(ModifyComputerCardActivity editor) {
		return texts(editor.findViewById(R.id.jrecyclerview_modify_computer_skill), R.id.textview_computer_skill_level);
	}

	@Test
	public void switchesSkillsOnWithLevelsInTwoCategoriesThenEditsThem() {
		login("13900000089");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyComputerCardActivity> add = CardEditors.add(resume, 12);
		ModifyComputerCardActivity editor = add.activity;
		ViewGroup categories = categories(editor);
		toggle(editor, 0); // Word
		wheel(2);
		categories.getChildAt(2).performClick(); // 编程
		toggle(editor, 0); // Java
		wheel(3);
		toggle(editor, 1); // Python: its picker opens with Python the only row
		toggle(editor, 0); // and switched off there
		row(editor, 2);
		// In the second tab, Java carries 精通 from wheel(3), and Python was switched off again, so
		// the other rows have no level.
		assertEquals("精通;;;", levels(editor));
		add.save(R.id.textview_modify_computer_save);

		View card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_COMPUTER);
		// The wheel rows map to levels as the card shows: row 2 gives 熟练 for Word and row 3 gives
		// 精通 for Java.
		assertEquals("Word;Java;", texts(card, R.id.textview_computer_skill));
		assertEquals("熟练;精通;", texts(card, R.id.textview_computer_level));

		CardEditors.Editor<ModifyComputerCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_COMPUTER);
		categories = categories(edit.activity);
		row(edit.activity, 2);
		// On reopening, the first tab shows Word with the 熟练 it was saved with.
		assertEquals("熟练;;;", levels(edit.activity));
		toggle(edit.activity, 0); // Word off
		categories.getChildAt(2).performClick();
		row(edit.activity, 0).performClick(); // Java's level again
		// Row 0 on the level wheel gives 了解, as the final card check shows.
		wheel(0);
		edit.save(R.id.textview_modify_computer_save);

		card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_COMPUTER);
		assertEquals("Java;", texts(card, R.id.textview_computer_skill));
		assertEquals("了解;", texts(card, R.id.textview_computer_level));
	}
}
