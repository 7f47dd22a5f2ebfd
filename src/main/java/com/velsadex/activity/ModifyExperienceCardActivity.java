/*
 * Edits the list of experience entries on one card, showing up to three entries in three fixed
 * slots. Each slot has an add button, visible only when the slot is empty, that opens
 * ModifyExperienceCardItemActivity with the slot index. Each slot also has an image button that
 * opens a dialog to edit, move to top or delete that entry. Edited entries return through
 * onActivityResult, which replaces or appends them in the shared ExperienceEntity list, and
 * setData redraws the slots after every change. Save sends the whole entity with an add or modify
 * request, depending on whether a card was passed in.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.entity.ExperienceEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改经历模块的总活动类 该类可以一次修改多个ExperienceCardItemActivity
 * 
 * @filename ModifyExperienceCardActivity.java
 */

public class ModifyExperienceCardActivity extends BaseActivity {

	/**
	 * Set when no card was passed in; chooses addCard over modifyCard and the "add" title.
	 */
	private boolean isAdd = false;

	private GiftEntity giftEntity;

	/**
	 * buttons, textViews and imageButtons are parallel lists indexed by slot 0 to 2; setData
	 * indexes buttons by the textViews loop, so their sizes must match.
	 */
	private ArrayList<Button> buttons = new ArrayList<Button>();

	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	private ArrayList<ImageButton> imageButtons = new ArrayList<ImageButton>();

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_modify_experience_card);
		// 获取待修改的卡片
		Serializable s = this.getIntent().getSerializableExtra(
				"giftEntity");
		if (s != null) {
			giftEntity = (GiftEntity) s;
		} else {
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new ExperienceEntity());
		}

		buttons.add((Button) findViewById(R.id.button_modify_experience_item1));
		buttons.add((Button) findViewById(R.id.button_modify_experience_item2));
		buttons.add((Button) findViewById(R.id.button_modify_experience_item3));

		textViews
				.add((TextView) findViewById(R.id.textview_modify_experience_item1));
		textViews
				.add((TextView) findViewById(R.id.textview_modify_experience_item2));
		textViews
				.add((TextView) findViewById(R.id.textview_modify_experience_item3));

		imageButtons
				.add((ImageButton) findViewById(R.id.imagebutton_modify_experience_item1));
		imageButtons
				.add((ImageButton) findViewById(R.id.imagebutton_modify_experience_item2));
		imageButtons
				.add((ImageButton) findViewById(R.id.imagebutton_modify_experience_item3));

		findViewById(R.id.textview_modify_experience_save).setOnClickListener(
				this);
		findViewById(R.id.imagebutton_modify_experience_cancel)
				.setOnClickListener(this);

		for (int i = 0; i < buttons.size(); i++) {
			// j is a final copy of the loop index so that each listener captures its own slot
			// number.
			final int j = i;
			buttons.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ModifyExperienceCardItemActivity.class);
					// Only the index is sent. An empty slot means the list is no longer than the
					// index, so the result is appended at the end. Example: one entry, slot 2
					// tapped, the result has index 2 which is at least size 1, and the new entry
					// lands at position 1.
					intent.putExtra("index", j);
					startActivityForResult(intent, 0);
				}
			});
		}

		for (int i = 0; i < imageButtons.size(); i++) {
			final int j = i;
			imageButtons.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(getActivity())
							.setNegativeButton("编辑", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
											.getGift();
									List<ExperienceEntity.Info> infos = experienceEntity.getExperiences();
									// Tapping the icon of an empty slot opens the dialog, but edit
									// does nothing.
									if (infos.size() > j) {
										ExperienceEntity.Info info = infos.get(j);
										Intent intent = new Intent(
												getActivity(),
												ModifyExperienceCardItemActivity.class);
										intent.putExtra("index", j);
										intent.putExtra("info", info);
										startActivityForResult(intent, 0);
									}
								}
							})
							.setPositiveButton("置顶", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
											.getGift();
									List<ExperienceEntity.Info> infos = experienceEntity.getExperiences();
									if (infos.size() > j) {
										ExperienceEntity.Info info = infos.get(j);
										// Moves the entry to the front and shifts the others down;
										// example: [A,B,C] with slot 2 gives [C,A,B].
										infos.remove(info);
										infos.add(0, info);
									}
									setData();
								}
							})
							.setNeutralButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
											.getGift();
									List<ExperienceEntity.Info> infos = experienceEntity.getExperiences();
									if (infos.size() > j) {
										// Removes by index, so later entries move up one slot when
										// setData redraws.
										infos.remove(j);
									}
									setData();
								}
							})
							.setMessage("选择对该经历的操作").show();
				}
			});
		}

		TextView textView_modify_experience_title = (TextView) this
				.findViewById(R.id.textview_modify_experience_title);
		if (isAdd) {
			textView_modify_experience_title.setText("添加Experience信息");
		} else {
			textView_modify_experience_title.setText("编辑Experience信息");
		}
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_modify_experience_cancel:
			keyBack();
			break;
		case R.id.textview_modify_experience_save:
			if (isAdd)
				addCard();
			else
				modifyCard();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returned intent is handled whatever the request or result code; a cancelled child
		// returning no data is skipped.
		if (data != null && giftEntity != null) {
			ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
					.getGift();
			Serializable s = data.getSerializableExtra("info");
			int index = data.getIntExtra("index", -1);
			// -1 is the default when the child returned no index; without an index or an entry the
			// list is left unchanged.
			if (-1 != index && s != null) {
				// An index inside the list overwrites that entry (edit); an index past the end
				// appends (add).
				if (index < experienceEntity.getExperiences().size()) {
					experienceEntity.getExperiences().set(index,
							(ExperienceEntity.Info) s);
				} else {
					experienceEntity.getExperiences().add(
							(ExperienceEntity.Info) s);
				}
			}
			setData();
		}
	}

	private void setData() {
		ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
				.getGift();
		List<ExperienceEntity.Info> infos = experienceEntity.getExperiences();
		// A filled slot hides its add button and shows the job, the time range and the company on
		// three lines; an empty slot shows the button and clears its text. Entries beyond the
		// third are kept in the list but not displayed.
		for (int i = 0; i < textViews.size(); i++) {
			TextView textView = textViews.get(i);
			Button button = buttons.get(i);
			if (infos.size() > i) {
				ExperienceEntity.Info info = infos.get(i);
				button.setVisibility(View.GONE);
				textView.setText(info.getJob() + "\n" + info.getTime_from() + "~"
						+ info.getTime_to() + "\n" + info.getCorp());
			} else {
				button.setVisibility(View.VISIBLE);
				textView.setText("");
			}
		}
	}

	/**
	 * Sends the whole entity; success returns MY_DATA_REFRESH, failure shows the server message
	 * and stays.
	 */
	private void addCard() {
		// 显示进度框
		CustomProgress.show(getActivity());
		ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
				.getGift();
		JApi.getInstance(getActivity()).AddExperienceGiftsRequest(getTag(),
				experienceEntity, new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
						keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
						CustomProgress.dismiss();
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	/**
	 * Sends the card's id, hide flag and display order as strings along with the edited entity.
	 */
	private void modifyCard() {
		// 显示进度框
		CustomProgress.show(getActivity());
		String giftId = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		ExperienceEntity experienceEntity = (ExperienceEntity) giftEntity
				.getGift();
		String orderId = giftEntity.getDisplay_order() + "";

		JApi.getInstance(getActivity()).ModifyExperienceGiftsRequest(getTag(),
				giftId, isHide, orderId, experienceEntity,
				new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
						keyBack(MyResumeDetailActivity.MY_DATA_REFRESH);
						CustomProgress.dismiss();
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

}
