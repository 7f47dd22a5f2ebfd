/*
 * Drives the skill card editor opened from the résumé screen. It types a name, a summary and a
 * link, fills image slots through the picture chooser, then changes and deletes slots through
 * their dialogs and saves. After saving it checks both the card drawn on the résumé and the card
 * as stored. The pick helper delivers a chooser result to the intent the editor last started and
 * blocks until the editor's dialog closes, so each slot tap must come before its pick.
 */
package com.velsadex.activity;

import static com.velsadex.activity.CardEditors.dialog;
import static com.velsadex.activity.CardEditors.picture;
import static com.velsadex.activity.CardEditors.storedCard;
import static com.velsadex.activity.CardEditors.text;
import static com.velsadex.activity.CardEditors.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velsadex.AppTest;
import com.velsadex.R;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.SkillEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ModifySkillCardActivityTest extends AppTest {

	/** Hands the picture chooser that the editor opened the picked pictures, and waits for them to be taken. */
	private static void pick(Activity editor, Intent picked) {
		// The latest dialog is captured before the result is delivered, and the wait ends once it
		// is no longer showing, by which point the picked pictures have been taken in.
		final Dialog progress = ShadowDialog.getLatestDialog();
		// nextStarted gives the intent the editor started for the chooser, so the result is
		// matched to that request.
		shadowOf(editor).receiveResult(nextStarted(editor), Activity.RESULT_OK, picked);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
	}

	@Test
	public void addsWithThreePickedImagesChangedAndDeletedThenEditsTheDetail() throws Exception {
		login("13900000087");
		MyResumeDetailActivity resume = CardEditors.resume();
		CardEditors.Editor<ModifySkillCardActivity> add = CardEditors.add(resume, 6);
		ModifySkillCardActivity editor = add.activity;
		type(editor, R.id.edittext_modify_skill_name, "Android 开发", R.id.button_modify_skill_complete);
		type(editor, R.id.edittext_modify_skill_summary, "六年移动开发", R.id.button_modify_skill_complete);
		editor.findViewById(R.id.linearlayout_modify_skill_image).performClick();
		type(editor, R.id.edittext_modify_skill_url, "http://example.com/work", R.id.button_modify_skill_complete);

		// Slot 1 receives two pictures at once through ClipData, a and b, and slot 3 then gets c,
		// giving three images before any change.
		editor.findViewById(R.id.imagebutton_modify_skill_image1).performClick();
		ClipData two = ClipData.newRawUri("", picture("a", Color.RED));
		two.addItem(new ClipData.Item(picture("b", Color.GREEN)));
		Intent picked = new Intent();
		picked.setClipData(two);
		pick(editor, picked);
		editor.findViewById(R.id.imagebutton_modify_skill_image3).performClick();
		pick(editor, new Intent().setData(picture("c", Color.BLUE)));
		// Tapping a filled slot opens a dialog. Here the negative button replaces a with d, and on
		// slot 2 the positive button deletes b, which leaves d and c and is why the card's pager
		// counts two pages.
		editor.findViewById(R.id.imagebutton_modify_skill_image1).performClick();
		dialog(AlertDialog.BUTTON_NEGATIVE); // 更换
		pick(editor, new Intent().setData(picture("d", Color.YELLOW)));
		editor.findViewById(R.id.imagebutton_modify_skill_image2).performClick();
		dialog(AlertDialog.BUTTON_POSITIVE); // 删除
		add.save(R.id.textview_modify_skill_save);

		View card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_SKILL_IMAGE);
		assertEquals("Android 开发", text(card, R.id.textview_resume_card_skill_image_title));
		assertEquals("六年移动开发", text(card, R.id.textview_resume_card_skill_image_detail));
		assertEquals(2, ((ViewPager) card.findViewById(R.id.viewpager_resume_card_skill_image)).getAdapter().getCount());
		SkillEntity skill = storedCard(GiftEntity.RESUME_TYPE_SKILL_IMAGE);
		assertEquals("http://example.com/work", skill.getLink());
		// Both stored images must point under the server's files path, so the pictures were
		// uploaded rather than kept as local addresses.
		String files = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "files/";
		assertTrue(skill.getImages().get(0).getUrl().startsWith(files));
		assertTrue(skill.getImages().get(1).getUrl().startsWith(files));

		CardEditors.Editor<ModifySkillCardActivity> edit = CardEditors.edit(resume, GiftEntity.RESUME_TYPE_SKILL_IMAGE);
		type(edit.activity, R.id.edittext_modify_skill_summary, "七年移动开发", R.id.button_modify_skill_complete);
		edit.save(R.id.textview_modify_skill_save);

		card = CardEditors.card(resume, GiftEntity.RESUME_TYPE_SKILL_IMAGE);
		assertEquals("七年移动开发", text(card, R.id.textview_resume_card_skill_image_detail));
		SkillEntity edited = storedCard(GiftEntity.RESUME_TYPE_SKILL_IMAGE);
		// Editing only the summary keeps the second image's stored address as it was.
		assertEquals(skill.getImages().get(1).getUrl(), edited.getImages().get(1).getUrl());
	}

	@Test
	public void refusesToSaveWithoutAName() {
		login("13900000088");
		ModifySkillCardActivity editor = CardEditors.<ModifySkillCardActivity>add(CardEditors.resume(), 6).activity;
		editor.findViewById(R.id.textview_modify_skill_save).performClick();
		// Saving with the name empty shows this toast and does not finish the editor.
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
