/*
 * Lets the user add a new work-experience entry or edit an existing one (job, organization name
 * and a start-to-end month range) and hands the result back to the calling screen. `initView`
 * reads the entry and its position from the Intent, builds the views, loads the entry into them
 * through `setData` and sets the edit icons with `initState`. While a text field has focus or the
 * date wheel is open, `isEditing` is set, the other rows are hidden and saving is blocked. The
 * complete button or the wheel's done callback restore the rows. Save validates the fields through
 * `initData` and returns the index and the updated entry with `RESULT_OK`.
 */
package com.velsadex.activity;

import android.content.Intent;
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
import com.velsadex.custom.WheelPickerPopup;
import com.velsadex.entity.ExperienceEntity;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ModifyExperienceCardItemActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	private TextView textView_title;
	private LinearLayout linearLayout_date;
	private EditText editText_job;
	private EditText editText_name;
	private WheelPickerPopup wheelPickerPopup_date;
	private LinearLayout linearLayout_job;
	private LinearLayout linearLayout_name;
	private TextView textView_job_info;
	private TextView textView_name_info;
	private TextView textView_date_info;
	private Button button_complete;
	private TextView textView_date;
	private FrameLayout frameLayout_job;
	private FrameLayout frameLayout_name;
	/**
	 * Entry being edited; `initData` writes the validated fields into it before it is returned in
	 * the result Intent.
	 */
	private ExperienceEntity.Info info;

	private boolean isAdd = false;
	/**
	 * True while a text field has focus or the date wheel is open; save is ignored and all edit
	 * icons are hidden while it is set.
	 */
	private boolean isEditing = false;
	/**
	 * Position of the entry in the caller's list, passed back unchanged so the caller knows which
	 * item to replace.
	 */
	private int index = 0;
	private ImageView imageView_job_edit;
	private ImageView imageView_name_edit;
	private ImageView imageView_date_edit;

	// 年
	private String[] date_year = new String[] { "1970年", "1971年", "1972年",
			"1973年", "1974年", "1975年", "1976年", "1977年", "1978年", "1979年",
			"1980年", "1981年", "1982年", "1983年", "1984年", "1985年", "1986年",
			"1987年", "1988年", "1989年", "1990年", "1991年", "1992年", "1993年",
			"1994年", "1995年", "1996年", "1997年", "1998年", "1999年", "2000年",
			"2001年", "2002年", "2003年", "2004年", "2005年", "2006年", "2007年",
			"2008年", "2009年", "2010年", "2011年", "2012年", "2013年", "2014年",
			"2015年" };

	// 月
	private String[] date_month = new String[] { "1月", "2月", "3月", "4月", "5月",
			"6月", "7月", "8月", "9月", "10月", "11月", "12月" };

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_experience_card_item);

		index = getIntent().getIntExtra("index", 0);
		Serializable serializable = getIntent().getSerializableExtra("info");
		// A missing "info" extra means a new entry: an empty `Info` is created and `isAdd`
		// switches the heading to the add text.
		if (serializable != null) {
			info = (ExperienceEntity.Info) serializable;
		} else {
			info = new ExperienceEntity.Info();
			isAdd = true;
		}

		// Must be created before `setData`, which loads the year and month columns into this
		// popup.
		wheelPickerPopup_date = new WheelPickerPopup(getActivity());
		frameLayout_job = (FrameLayout) findViewById(R.id.framelayout_modify_experience_job);
		frameLayout_name = (FrameLayout) findViewById(R.id.framelayout_modify_experience_name);
		editText_job = (EditText) findViewById(R.id.edittext_modify_experience_item_job);
		editText_name = (EditText) findViewById(R.id.edittext_modify_experience_item_name);
		textView_title = (TextView) findViewById(R.id.textview_modify_experience_item_title);
		button_complete = (Button) findViewById(R.id.button_modify_experience_item_complete);
		linearLayout_date = (LinearLayout) findViewById(R.id.linearlayout_modify_experience_item_date);
		linearLayout_job = (LinearLayout) findViewById(R.id.linearlayout_modify_experience_item_job);
		linearLayout_name = (LinearLayout) findViewById(R.id.linearlayout_modify_experience_item_name);
		textView_date = (TextView) findViewById(R.id.textview_modify_experience_item_date);
		textView_date_info = (TextView) findViewById(R.id.textview_modify_experience_item_date_info);
		textView_job_info = (TextView) findViewById(R.id.textview_modify_experience_item_job_info);
		textView_name_info = (TextView) findViewById(R.id.textview_modify_experience_item_name_info);
		imageView_date_edit = (ImageView) findViewById(R.id.imageview_modify_experience_item_date_edit);
		imageView_job_edit = (ImageView) findViewById(R.id.imageview_modify_experience_item_job_edit);
		imageView_name_edit = (ImageView) findViewById(R.id.imageview_modify_experience_item_name_edit);

		button_complete.setOnClickListener(this);
		linearLayout_date.setOnClickListener(this);
		editText_job.setOnFocusChangeListener(this);
		editText_name.setOnFocusChangeListener(this);
		findViewById(R.id.imagebutton_modify_experience_item_cancel)
				.setOnClickListener(this);
		findViewById(R.id.textview_modify_experience_item_save)
				.setOnClickListener(this);

		wheelPickerPopup_date
				.setOnPickerListener(new WheelPickerPopup.OnPickerListener() {

					@Override
					public void picker(int[] position, String[] array) {
						// Joins the four wheel columns (start year, start month, end year, end
						// month) around the separator, e.g. "1990年3月至1995年6月", which `initData`
						// later splits apart.
						textView_date.setText(array[0] + array[1] + "至"
								+ array[2] + array[3]);
					}

					@Override
					public void done(int[] position, String[] array) {
						// Undoes what the date-row click hid, and clears `isEditing` so the edit
						// icons come back and saving is allowed again.
						linearLayout_job.setVisibility(View.VISIBLE);
						linearLayout_name.setVisibility(View.VISIBLE);
						textView_date_info.setVisibility(View.GONE);
						wheelPickerPopup_date.dismiss();
						isEditing = false;
						initState();
					}
				});

		// Runs before `initState` so the icon visibility reflects the loaded text.
		setData();

		TextView textView = (TextView) findViewById(R.id.textview_modify_experience_card_item_title);

		if (isAdd) {
			textView.setText("添加Experience信息");
		} else {
			textView.setText("编辑Experience信息");
		}

		initState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_modify_experience_item_cancel:
			this.keyBack();
			break;
		case R.id.textview_modify_experience_item_save:
			// 保存按钮
			if (!isEditing) {
				// Returns only when validation passes; on failure `initData` has already shown a
				// toast and the screen stays open.
				if (initData()) {
					Intent intent = new Intent();
					intent.putExtra("index", index);
					intent.putExtra("info", info);
					keyBack(RESULT_OK,
							intent);
				}
			}
			break;
		case R.id.linearlayout_modify_experience_item_date:
			// Hides the other rows and shows the date hint for as long as the wheel is open.
			isEditing = true;
			linearLayout_job.setVisibility(View.GONE);
			linearLayout_name.setVisibility(View.GONE);
			textView_date_info.setVisibility(View.VISIBLE);
			// Passes true only when the date text is just the one-character separator, meaning no
			// range has been chosen yet.
			wheelPickerPopup_date.showAtLocation(linearLayout_date,
					textView_date.getText().length() == 1);
			initState();
			break;
		// Moving focus onto the frame layouts takes it off the EditTexts, so `onFocusChange` fires
		// with `hasFocus` false and hides the soft keyboard.
		case R.id.button_modify_experience_item_complete:
			isEditing = false;
			// 获取焦点
			frameLayout_job.requestFocus();
			frameLayout_job.setFocusable(true);
			frameLayout_job.setFocusableInTouchMode(true);
			frameLayout_name.requestFocus();
			frameLayout_name.setFocusable(true);
			frameLayout_name.setFocusableInTouchMode(true);
			button_complete.setVisibility(View.GONE);
			textView_job_info.setVisibility(View.GONE);
			textView_name_info.setVisibility(View.GONE);
			linearLayout_job.setVisibility(View.VISIBLE);
			linearLayout_date.setVisibility(View.VISIBLE);
			linearLayout_name.setVisibility(View.VISIBLE);
			initState();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on either text field enters editing mode, showing that field's hint and the
		// complete button and hiding the other two rows.
		if (hasFocus) {
			isEditing = true;
			switch (v.getId()) {
			// 担任职责
			case R.id.edittext_modify_experience_item_job:
				textView_job_info.setVisibility(View.VISIBLE);
				linearLayout_date.setVisibility(View.GONE);
				linearLayout_name.setVisibility(View.GONE);
				button_complete.setVisibility(View.VISIBLE);
				initState();
				break;
			case R.id.edittext_modify_experience_item_name:
				textView_name_info.setVisibility(View.VISIBLE);
				linearLayout_job.setVisibility(View.GONE);
				linearLayout_date.setVisibility(View.GONE);
				button_complete.setVisibility(View.VISIBLE);
				initState();
				break;
			}
		} else {
			// 如果失去焦点 隐藏输入法
			Utils.hideSoftInput(getActivity(), v);
		}
	}

	/**
	 * Returns false and shows a toast for the first empty field, checked in order: job, then date,
	 * then name. Otherwise it copies all three into `info` and returns true.
	 */
	private boolean initData() {
		String job = editText_job.getText().toString();
		String date = textView_date.getText().toString();
		String name = editText_name.getText().toString();

		// The date is treated as empty when only the separator remains after removing it, as with
		// a text of just "至".
		if (TextUtils.isEmpty(job)) {
			showToast("担任职责不能为空");
		} else if (TextUtils.isEmpty(date.replace("至", ""))) {
			showToast("时间不能为空");
		} else if (TextUtils.isEmpty(name)) {
			showToast("企业机构或项目名称不能为空");
		} else {
			// "1990年3月至1995年6月" splits into "1990年3月" as the start and "1995年6月" as the end.
			String dates[] = date.split("至");
			info.setCorp(name);
			info.setJob(job);
			info.setTime_from(dates[0]);
			info.setTime_to(dates[1]);
			return true;
		}
		return false;
	}

	/**
	 * Outside editing mode, each edit icon is visible only when its field has text. `INVISIBLE`
	 * keeps the icon's space in the layout so the rows do not shift.
	 */
	private void initState() {
		if (isEditing) {
			imageView_date_edit.setVisibility(View.INVISIBLE);
			imageView_job_edit.setVisibility(View.INVISIBLE);
			imageView_name_edit.setVisibility(View.INVISIBLE);
		} else {
			if (textView_date.getText().length() == 0) {
				imageView_date_edit.setVisibility(View.INVISIBLE);
			} else {
				imageView_date_edit.setVisibility(View.VISIBLE);
			}

			if (editText_job.getText().length() == 0) {
				imageView_job_edit.setVisibility(View.INVISIBLE);
			} else {
				imageView_job_edit.setVisibility(View.VISIBLE);
			}

			if (editText_name.getText().length() == 0) {
				imageView_name_edit.setVisibility(View.INVISIBLE);
			} else {
				imageView_name_edit.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setData() {
		editText_job.setText(info.getJob());
		editText_name.setText(info.getCorp());
		// Numbers cards from one, so index 0 shows "Experience 1".
		textView_title.setText("Experience " + (index + 1));
		// Builds the same "from至to" format that the wheel writes and `initData` splits.
		textView_date.setText(info.getTime_from() + "至" + info.getTime_to());
		// 设置滚轮
		wheelPickerPopup_date.setDatas(getAsArrayList(date_year),
				getAsArrayList(date_month), getAsArrayList(date_year),
				getAsArrayList(date_month));
	}

	/**
	 * Wraps the array in a new `ArrayList` on each call, so the start and end columns get separate
	 * list objects even though they come from the same array.
	 */
	private ArrayList<String> getAsArrayList(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}
}
