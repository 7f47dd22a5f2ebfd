/*
 * Tests the personal card editor. The birthday and blood type are chosen on wheel pickers.
 * Focusing the city field opens a dialog that either locates the city automatically or lets the
 * user type it. The tests check the saved card's lines, change the city by hand, run auto-location
 * twice on the same screen with different cities, and check that saving without a birthday is
 * refused.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.dialog;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ModifyPersonalCardActivityTest extends AppTest {

	@Test
	public void addsByPickersAndLocationThenEditsTheCityByHand() {
		login("13900000081");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifyPersonalCardActivity> add = CardEditors.add(resume, 0);
		final ModifyPersonalCardActivity editor = add.activity;
		editor.findViewById(R.id.linearlayout_modify_personal_birthday).performClick();
		// These birthday rows result in the card showing 1986年 together with the sign 巨蟹座.
		wheel(20, 3);
		editor.findViewById(R.id.linearlayout_modify_personal_blood_type).performClick();
		// Row 2 on the blood-type wheel gives AB型.
		wheel(2);
		final EditText city = (EditText) editor.findViewById(R.id.edittext_modify_personal_city);
		// Focusing the city field opens the choice dialog.
		city.requestFocus();
		dialog(AlertDialog.BUTTON_NEGATIVE); // 自动定位
		// Locating is asynchronous, so the test waits until the field has text before it saves.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return city.length() > 0;
			}
		});
		add.save(R.id.textview_modify_personal_save);

		View card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_PERSONAL);
		assertEquals("1986年|巨蟹座", text(card, R.id.textview_resume_card_personal_age));
		assertEquals("巨蟹座", text(card, R.id.textview_resume_card_personal_constellation));
		assertEquals("AB型", text(card, R.id.textview_resume_card_personal_blood_type));
		// The location line puts 现居 before the located city.
		assertEquals("现居北京市", text(card, R.id.textview_resume_card_personal_location));

		CardEditors.Editor<ModifyPersonalCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_PERSONAL);
		EditText city2 = (EditText) edit.activity.findViewById(R.id.edittext_modify_personal_city);
		assertEquals("北京市", city2.getText().toString());
		city2.requestFocus();
		dialog(AlertDialog.BUTTON_POSITIVE); // 手动填写
		city2.setText("杭州");
		// Typed text is applied only when the complete button is pressed, so without this click
		// the save would keep 北京市.
		edit.activity.findViewById(R.id.button_modify_personal_complete).performClick();
		edit.save(R.id.textview_modify_personal_save);

		card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_PERSONAL);
		assertEquals("现居杭州", text(card, R.id.textview_resume_card_personal_location));
		// The birthday saved earlier is unaffected by the city edit.
		assertEquals("1986年|巨蟹座", text(card, R.id.textview_resume_card_personal_age));
	}

	@Test
	public void locatesAgainOnTheSameScreen() {
		login("13900000092");
		ModifyPersonalCardActivity editor = CardEditors.<ModifyPersonalCardActivity>add(CardEditors.resume(), 0).activity;
		final EditText city = (EditText) editor.findViewById(R.id.edittext_modify_personal_city);
		try {
			for (final String place : new String[] { "北京市", "上海市" }) {
				// The city that auto-location fills in follows this system property, as the wait
				// for the field to equal place shows.
				System.setProperty("location.city", place);
				// Focus is cleared and then requested again so the field gains focus anew and the
				// dialog opens a second time.
				city.clearFocus();
				city.requestFocus();
				dialog(AlertDialog.BUTTON_NEGATIVE); // 自动定位
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return place.equals(city.getText().toString());
					}
				});
			}
		} finally {
			// The property is cleared in finally so it cannot leak into other tests, even if a
			// wait fails.
			System.clearProperty("location.city");
		}
	}

	@Test
	public void refusesToSaveWithoutABirthday() {
		login("13900000082");
		ModifyPersonalCardActivity editor = CardEditors.<ModifyPersonalCardActivity>add(CardEditors.resume(), 0).activity;
		// With no birthday picked, saving shows the error toast and the editor stays open.
		editor.findViewById(R.id.textview_modify_personal_save).performClick();
		assertEquals("出生日期不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
