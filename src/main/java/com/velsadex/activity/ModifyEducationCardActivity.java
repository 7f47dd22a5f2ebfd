/*
 * Edits an existing education entry (school, enrollment year, major, degree) or creates a new one,
 * then sends it through a JApi add or modify request. initView reads the optional "giftEntity"
 * extra; when it is absent the screen works in add mode on an empty EducationEntity. Two wheel
 * popups fill the year and degree text views. Focusing either edit text or opening a popup sets
 * isEditing, hides the other rows and makes initState hide every edit icon, until the complete
 * button or the popup's done callback ends editing. Save is ignored while isEditing; otherwise
 * initData validates the fields and copies them into the entity before addCard or modifyCard runs.
 */
package com.velsadex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.WheelPickerPopup;
import com.velsadex.entity.EducationEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 修改教育背景活动类
 * 
 * @filename ModifyEducationCardActivity.java
 */
public class ModifyEducationCardActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	/**
	 * Set when no card was passed in; selects addCard over modifyCard on save and picks the "add"
	 * title.
	 */
	private boolean isAdd = false;

	private LinearLayout linearLayout_college;
	private LinearLayout linearLayout_date;
	private LinearLayout linearLayout_major;
	private LinearLayout linearLayout_educational;

	private FrameLayout frameLayout_major;
	private FrameLayout frameLayout_college;

	private EditText editText_major;
	private EditText editText_college;

	private TextView textView_date;
	private TextView textView_educational;

	private ImageView imageView_college_edit;
	private ImageView imageView_date_edit;
	private ImageView imageView_educational_edit;
	private ImageView imageView_major_edit;

	/**
	 * Card being edited; setData, addCard and modifyCard all cast its gift to EducationEntity.
	 */
	private GiftEntity giftEntity;

	private WheelPickerPopup wheelPickerPopup_date;
	private WheelPickerPopup wheelPickerPopup_educational;
	/**
	 * True while an edit text has focus or a picker is open; save is blocked and initState hides
	 * all edit icons while it is set.
	 */
	private boolean isEditing = false;
	private Button button_complete;

	/**
	 * Year labels for the date picker; the picked label is copied verbatim into textView_date, so
	 * the saved enrollment time is this label text.
	 */
	private String[] dates = new String[] { "1970年", "1971年", "1972年", "1973年",
			"1974年", "1975年", "1976年", "1977年", "1978年", "1979年", "1980年",
			"1981年", "1982年", "1983年", "1984年", "1985年", "1986年", "1987年",
			"1988年", "1989年", "1990年", "1991年", "1992年", "1993年", "1994年",
			"1995年", "1996年", "1997年", "1998年", "1999年", "2000年", "2001年",
			"2002年", "2003年", "2004年", "2005年", "2006年", "2007年", "2008年",
			"2009年", "2010年", "2011年", "2012年", "2013年", "2014年", "2015年" };

	/**
	 * Degree labels for the second picker, copied verbatim into textView_educational.
	 */
	private String[] educationals = new String[] { "小学", "初中", "高中", "技校",
			"中专", "大专", "大学本科", "硕士", "博士" };

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_modify_education_card);
		// 获取待修改的卡片
		Serializable s = this.getIntent()
				.getSerializableExtra("giftEntity");
		// An incoming card must carry an EducationEntity as its gift, otherwise the cast in
		// setData throws ClassCastException.
		if (s != null) {
			giftEntity = (GiftEntity) s;
		} else {
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new EducationEntity());
		}

		// The popups are created before setData runs, because setData hands them their item lists.
		wheelPickerPopup_date = new WheelPickerPopup(getActivity());
		wheelPickerPopup_educational = new WheelPickerPopup(getActivity());
		frameLayout_major = (FrameLayout) findViewById(R.id.framelayout_modify_education_major);
		frameLayout_college = (FrameLayout) findViewById(R.id.framelayout_modify_education_college);
		button_complete = (Button) findViewById(R.id.button_modify_education_complete);
		linearLayout_college = (LinearLayout) findViewById(R.id.linearlayout_modify_education_college);
		linearLayout_date = (LinearLayout) findViewById(R.id.linearlayout_modify_education_date);
		linearLayout_educational = (LinearLayout) findViewById(R.id.linearlayout_modify_education_educational);
		linearLayout_major = (LinearLayout) findViewById(R.id.linearlayout_modify_education_major);
		// 两个编辑框
		editText_college = (EditText) findViewById(R.id.edittext_modify_education_college);
		editText_major = (EditText) findViewById(R.id.edittext_modify_education_major);
		// 两个选择框
		textView_date = (TextView) findViewById(R.id.textview_modify_education_date);
		textView_educational = (TextView) findViewById(R.id.textview_modify_education_educational);
		imageView_college_edit = (ImageView) findViewById(R.id.imageview_modify_education_college_edit);
		imageView_date_edit = (ImageView) findViewById(R.id.imageview_modify_education_date_edit);
		imageView_educational_edit = (ImageView) findViewById(R.id.imageview_modify_education_educational_edit);
		imageView_major_edit = (ImageView) findViewById(R.id.imageview_modify_education_major_edit);
		button_complete.setOnClickListener(this);
		linearLayout_date.setOnClickListener(this);
		editText_major.setOnFocusChangeListener(this);
		editText_college.setOnFocusChangeListener(this);
		linearLayout_educational.setOnClickListener(this);
		findViewById(R.id.textview_modify_education_save).setOnClickListener(
				this);
		findViewById(R.id.imagebutton_modify_education_cancel)
				.setOnClickListener(this);

		// The date picker's picker callback mirrors the wheel into the text view as it turns; done
		// restores the three rows hidden when it opened.
		wheelPickerPopup_date
				.setOnPickerListener(new WheelPickerPopup.OnPickerListener() {

					@Override
					public void picker(int[] positions, String[] values) {
						// values[0] is the selection of the popup's first wheel, the only one used
						// here.
						textView_date.setText(values[0]);
					}

					@Override
					public void done(int[] positions, String[] values) {
						linearLayout_college.setVisibility(View.VISIBLE);
						linearLayout_educational.setVisibility(View.VISIBLE);
						linearLayout_major.setVisibility(View.VISIBLE);
						wheelPickerPopup_date.dismiss();
						// Editing must be cleared before initState so that the edit icons come
						// back for fields that have text.
						isEditing = false;
						initState();
					}

				});

		wheelPickerPopup_educational
				.setOnPickerListener(new WheelPickerPopup.OnPickerListener() {

					@Override
					public void picker(int[] positions, String[] values) {
						textView_educational.setText(values[0]);
					}

					@Override
					public void done(int[] positions, String[] values) {
						linearLayout_college.setVisibility(View.VISIBLE);
						linearLayout_date.setVisibility(View.VISIBLE);
						linearLayout_major.setVisibility(View.VISIBLE);
						wheelPickerPopup_educational.dismiss();
						isEditing = false;
						initState();
					}

				});

		// setData must run after every view lookup and popup creation above, since it writes into
		// all of them.
		setData();

		TextView textView_modify_education_title = (TextView) this
				.findViewById(R.id.textview_modify_education_title);
		if (isAdd) {
			textView_modify_education_title.setText("添加Education信息");
		} else {
			textView_modify_education_title.setText("编辑Education信息");
		}
		// Runs last so the icons reflect the text that setData loaded.
		initState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_modify_education_cancel:
			keyBack();
			break;
		case R.id.textview_modify_education_save:
			// A save tap during editing does nothing; the user must first press complete or finish
			// the picker.
			if (!isEditing) {
				// The request is sent only when initData reports all four fields filled.
				if (initData())
					if (isAdd)
						addCard();
					else
						modifyCard();
			}
			break;
		case R.id.linearlayout_modify_education_date:
			isEditing = true;
			linearLayout_college.setVisibility(View.GONE);
			linearLayout_major.setVisibility(View.GONE);
			linearLayout_educational.setVisibility(View.GONE);
			// Passes the popup whether the date field is still empty.
			wheelPickerPopup_date.showAtLocation(linearLayout_date,
					TextUtils.isEmpty(textView_date.getText()));
			initState();
			break;
		case R.id.linearlayout_modify_education_educational:
			isEditing = true;
			linearLayout_college.setVisibility(View.GONE);
			linearLayout_date.setVisibility(View.GONE);
			linearLayout_major.setVisibility(View.GONE);
			wheelPickerPopup_educational.showAtLocation(
					linearLayout_educational,
					TextUtils.isEmpty(textView_educational.getText()));
			initState();
			break;
		case R.id.button_modify_education_complete:
			isEditing = false;
			// Moves focus off the edit texts onto the surrounding frame layouts, so onFocusChange
			// sees a focus loss and hides the soft keyboard.
			frameLayout_college.requestFocus();
			frameLayout_college.setFocusable(true);
			frameLayout_college.setFocusableInTouchMode(true);
			frameLayout_major.requestFocus();
			frameLayout_major.setFocusable(true);
			frameLayout_major.setFocusableInTouchMode(true);
			button_complete.setVisibility(View.GONE);
			linearLayout_date.setVisibility(View.VISIBLE);
			linearLayout_major.setVisibility(View.VISIBLE);
			linearLayout_college.setVisibility(View.VISIBLE);
			linearLayout_educational.setVisibility(View.VISIBLE);
			initState();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus enters editing mode: the complete button appears and every row except the
		// focused field's is hidden.
		if (hasFocus) {
			isEditing = true;
			switch (v.getId()) {
			case R.id.edittext_modify_education_college:
				linearLayout_date.setVisibility(View.GONE);
				linearLayout_major.setVisibility(View.GONE);
				linearLayout_educational.setVisibility(View.GONE);
				button_complete.setVisibility(View.VISIBLE);
				initState();
				break;
			case R.id.edittext_modify_education_major:
				button_complete.setVisibility(View.VISIBLE);
				linearLayout_date.setVisibility(View.GONE);
				linearLayout_college.setVisibility(View.GONE);
				linearLayout_educational.setVisibility(View.GONE);
				initState();
				break;
			}
		} else {
			// Losing focus only hides the keyboard; editing mode ends through the complete button.
			Utils.hideSoftInput(getActivity(), v);
		}
	}

	/**
	 * Checks the fields in the order college, date, major, degree and toasts the first empty one,
	 * returning false with the entity untouched. Example: college "X", date empty and major empty
	 * gives only the enrollment-year toast. When all are filled it writes them into the entity in
	 * place and returns true.
	 */
	private boolean initData() {
		boolean isOk = false;
		// 获取入学年份
		String date = textView_date.getText()
				.toString();
		// 获取学校名称
		String college = editText_college.getText().toString();
		// 获取专业信息
		String major = editText_major.getText().toString();

		// 获取学历信息
		String degree = textView_educational
				.getText().toString();

		if (TextUtils.isEmpty(college)) {
			showToast("毕业院校不能为空");
		} else if (TextUtils.isEmpty(date)) {
			showToast("入学年份不能为空");
		} else if (TextUtils.isEmpty(major)) {
			showToast("专业不能为空");
		} else if (TextUtils.isEmpty(degree)) {
			showToast("学历/学位不能为空");
		} else {
			EducationEntity educationEntity;
			if (giftEntity == null) {
				giftEntity = new GiftEntity();
				educationEntity = new EducationEntity();
				giftEntity.setGift(educationEntity);
			} else {
				educationEntity = (EducationEntity) giftEntity.getGift();
			}
			// The same EducationEntity object is later sent by addCard or modifyCard, so these
			// writes are what gets uploaded.
			educationEntity.setSchool_name(college); // 毕业学校名称
			educationEntity.setEnrollment_time(date); // 入学时间
			educationEntity.setMajor(major); // 专业
			educationEntity.setDegree(degree); // 学历/学位
			isOk = true;
		}
		return isOk;
	}

	/**
	 * While editing, all four icons are invisible; otherwise each icon shows only when its field
	 * has text. Example: college filled and major empty gives a visible college icon and an
	 * invisible major icon.
	 */
	private void initState() {
		if (isEditing) {
			imageView_date_edit.setVisibility(View.INVISIBLE);
			imageView_major_edit.setVisibility(View.INVISIBLE);
			imageView_college_edit.setVisibility(View.INVISIBLE);
			imageView_educational_edit.setVisibility(View.INVISIBLE);
		} else {
			imageView_college_edit
					.setVisibility(editText_college.getText().length() == 0 ? View.INVISIBLE
							: View.VISIBLE);
			imageView_date_edit
					.setVisibility(textView_date.getText().length() == 0 ? View.INVISIBLE
							: View.VISIBLE);
			imageView_major_edit
					.setVisibility(editText_major.getText().length() == 0 ? View.INVISIBLE
							: View.VISIBLE);
			imageView_educational_edit
					.setVisibility(textView_educational.getText().length() == 0 ? View.INVISIBLE
							: View.VISIBLE);
		}
	}

	/**
	 * Copies the entity into the views; in add mode the fields take whatever a fresh
	 * EducationEntity returns.
	 */
	private void setData() {
		EducationEntity educationEntity = (EducationEntity) giftEntity
				.getGift();
		editText_college.setText(educationEntity.getSchool_name());
		editText_major.setText(educationEntity.getMajor());

		textView_date.setText(educationEntity.getEnrollment_time());
		textView_educational.setText(educationEntity.getDegree());

		wheelPickerPopup_date.setDatas(getAsArrayList(dates));
		wheelPickerPopup_educational.setDatas(getAsArrayList(educationals));
	}

	/**
	 * On success returns to the previous screen with MY_DATA_REFRESH and closes the progress
	 * dialog; on failure it closes the dialog and shows the server message, leaving the screen
	 * open for another try.
	 */
	private void addCard() {
		// 显示进度框
		CustomProgress.show(getActivity());
		EducationEntity educationEntity = (EducationEntity) giftEntity
				.getGift();
		JApi.getInstance(getActivity()).AddEducationGiftsRequest(getTag(),
				educationEntity, new OnResponse<GiftEntity>() {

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

	private void modifyCard() {
		// 显示进度框
		CustomProgress.show(getActivity());

		// The request takes strings, so the id, hide flag and display order are turned into text
		// by concatenation with an empty string.
		String giftId = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		String orderId = giftEntity.getDisplay_order() + "";
		EducationEntity educationEntity = (EducationEntity) giftEntity
				.getGift();

		// Failure keeps the screen open with the message shown; success returns MY_DATA_REFRESH
		// like addCard.
		JApi.getInstance(getActivity()).ModifyEducationGiftsRequest(getTag(),
				giftId, isHide, orderId, educationEntity,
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

	/**
	 * Copies into a new ArrayList because Arrays.asList returns a fixed-size view backed by the
	 * array.
	 */
	private ArrayList<String> getAsArrayList(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}
}
