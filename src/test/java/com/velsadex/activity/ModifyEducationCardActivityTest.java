/*
 * Tests the education card editor through the résumé. School and major are typed and confirmed,
 * and the graduation year and degree are chosen on wheel pickers. The card's name line and info
 * line are then checked after adding and after editing the major. Further tests rename the seed
 * user's school and check that saving without a school is refused.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.type;
import static com.velsadex.activity.CardEditors.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyEducationCardActivityTest extends AppTest {

	@Test
	public void addsSchoolMajorYearAndDegreeThenEditsTheMajor() {
		login("13900000083");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyEducationCardActivity> add = CardEditors.add(resume, 1);
		ModifyEducationCardActivity editor = add.activity;
		type(editor, R.id.edittext_modify_education_college, "复旦大学", R.id.button_modify_education_complete);
		editor.findViewById(R.id.linearlayout_modify_education_date).performClick();
		// Wheel row 40 gives the year 2010, and row 6 on the degree wheel gives 大学本科, as the
		// card's info line shows.
		wheel(40);
		type(editor, R.id.edittext_modify_education_major, "软件工程", R.id.button_modify_education_complete);
		editor.findViewById(R.id.linearlayout_modify_education_educational).performClick();
		wheel(6);
		add.save(R.id.textview_modify_education_save);

		View card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_EDUCATION);
		assertEquals("复旦大学", text(card, R.id.textview_resume_card_education_school_name));
		// The info line joins year, degree and major with a pipe, with a tab on each side of the
		// pipe.
		assertEquals("2010年\t|\t大学本科\t|\t软件工程", text(card, R.id.textview_resume_card_education_school_info));

		CardEditors.Editor<ModifyEducationCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_EDUCATION);
		type(edit.activity, R.id.edittext_modify_education_major, "数学", R.id.button_modify_education_complete);
		edit.save(R.id.textview_modify_education_save);

		card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_EDUCATION);
		// Only the major changed, so the year and degree saved when the card was added remain.
		assertEquals("2010年\t|\t大学本科\t|\t数学", text(card, R.id.textview_resume_card_education_school_info));
	}

	@Test
	public void anEditedSchoolShowsItsNameOnMyResume() {
		login(SEED_MOBILE);
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyEducationCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_EDUCATION);
		type(edit.activity, R.id.edittext_modify_education_college, "清华大学", R.id.button_modify_education_complete);
		edit.save(R.id.textview_modify_education_save);
		assertEquals("清华大学", text(CardEditors.card(resume, GiftEntity.RESUME_TYPE_EDUCATION),
				R.id.textview_resume_card_education_school_name));
	}

	@Test
	public void refusesToSaveWithoutASchool() {
		login("13900000084");
		ModifyEducationCardActivity editor = CardEditors.<ModifyEducationCardActivity>add(CardEditors.resume(), 1).activity;
		// With no school entered, saving shows the error toast and the editor does not finish.
		editor.findViewById(R.id.textview_modify_education_save).performClick();
		assertEquals("毕业院校不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
