/*
 * A screen for adding or editing a personal card made of a city, a birthday and a blood type.
 * initView takes a GiftEntity from the intent, or builds an empty one holding a PersonalEntity and
 * switches to add mode. setData then fills the fields and the picker columns. The isEditing flag
 * is shared by the click handlers, the picker callbacks and the city focus dialog: while it is
 * set, save does nothing and initState hides every edit icon. On save, initData checks the fields
 * and copies them into the entity's PersonalEntity, then an add or modify request is sent, and on
 * success the screen closes with a refresh result code.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.velsadex.JApplication;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.WheelPickerPopup;
import com.velsadex.custom.WheelPickerPopup.OnPickerListener;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Receives the city field's focus changes through OnFocusChangeListener, and clicks through
 * onClick, since this activity is registered as the click listener in initView.
 */
public class ModifyPersonalCardActivity extends BaseActivity implements
		OnFocusChangeListener {

	/**
	 * isAdd is true only when no entity arrived in the intent. isEditing is true while one field
	 * is being edited, which blocks saving and hides the edit icons.
	 */
	private boolean isAdd = false, isEditing = false;

	private GiftEntity giftEntity;
	private WheelPickerPopup wheelPickerPopup_birthday, wheelPickerPopup_blood_type;
	private FrameLayout frameLayout_city;
	private LinearLayout linearLayout_city, linearLayout_birthday, linearLayout_blood_type;
	private EditText editText_city;
	private TextView textView_birthday, textView_blood_type, textView_birthday_info, textView_blood_type_info;
	private ImageView imageView_city_edit, imageView_birthday_edit, imageView_blood_type_edit;
	private Button button_complete;

	/**
	 * First picker column: four decade choices followed by single years. Only the text of the
	 * chosen entry is stored, so a later change to these labels changes what is saved.
	 */
	private String[] birthday_year = {"70后", "80后", "90后", "00后",
			"1970年", "1971年", "1972年", "1973年", "1974年", "1975年",
			"1976年", "1977年", "1978年", "1979年", "1980年", "1981年",
			"1982年", "1983年", "1984年", "1985年", "1986年", "1987年",
			"1988年", "1989年", "1990年", "1991年", "1992年", "1993年",
			"1994年", "1995年", "1996年", "1997年", "1998年", "1999年",
			"2000年", "2001年", "2002年", "2003年", "2004年", "2005年",
			"2006年", "2007年", "2008年", "2009年", "2010年", "2011年",
			"2012年", "2013年", "2014年"};
	/**
	 * Second picker column: twelve sign names followed by twelve month names, all in one list, so
	 * either kind can be picked.
	 */
	private String[] birthday_month = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座",
			"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月",};
	/**
	 * Third picker column, holding days 1 to 30. The birthday picker callback writes only data[0]
	 * and data[1], so the chosen day never reaches the birthday text.
	 */
	private String[] birthday_day_normal = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日",
			"9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
			"21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日",};
	/**
	 * Blood type choices. The chosen string is written to the field and saved as it is.
	 */
	private String[] blood_type = {"A型", "B型", "AB型", "O型", "未知"};


	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_modify_personal_card);

		// setData, initData and both requests cast getGift() to PersonalEntity. In add mode a
		// fresh PersonalEntity is attached for that reason.
		Serializable serializable = getIntent().getSerializableExtra("giftEntity");
		if (serializable != null) {
			giftEntity = (GiftEntity) serializable;
		} else {
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new PersonalEntity());
		}

		wheelPickerPopup_birthday = new WheelPickerPopup(getActivity());
		wheelPickerPopup_blood_type = new WheelPickerPopup(getActivity());

		frameLayout_city = (FrameLayout) findViewById(R.id.framelayout_modify_personal_city);
		linearLayout_city = (LinearLayout) findViewById(R.id.linearlayout_modify_personal_city);
		button_complete = (Button) findViewById(R.id.button_modify_personal_complete);
		linearLayout_birthday = (LinearLayout) findViewById(R.id.linearlayout_modify_personal_birthday);
		linearLayout_blood_type = (LinearLayout) findViewById(R.id.linearlayout_modify_personal_blood_type);
		editText_city = (EditText) findViewById(R.id.edittext_modify_personal_city);
		textView_birthday = (TextView) findViewById(R.id.textview_modify_personal_birthday);
		textView_blood_type = (TextView) findViewById(R.id.textview_modify_personal_blood_type);
		imageView_city_edit = (ImageView) findViewById(R.id.imageview_modify_personal_city_edit);
		textView_birthday_info = (TextView) findViewById(R.id.textview_modify_personal_birthday_info);
		imageView_birthday_edit = (ImageView) findViewById(R.id.imageview_modify_personal_birthday_edit);
		textView_blood_type_info = (TextView) findViewById(R.id.textview_modify_personal_blood_type_info);
		imageView_blood_type_edit = (ImageView) findViewById(R.id.imageview_modify_personal_blood_type_edit);

		button_complete.setOnClickListener(this);
		editText_city.setOnFocusChangeListener(this);
		linearLayout_birthday.setOnClickListener(this);
		linearLayout_blood_type.setOnClickListener(this);
		findViewById(R.id.textview_modify_personal_save).setOnClickListener(this);
		findViewById(R.id.imagebutton_modify_personal_cancel).setOnClickListener(this);

		// The picker writes the live selection as "column0|column1". For example, choosing the
		// first year entry and the fifth month entry gives "<year>|<month>". done shows the rows
		// that were hidden again, hides the hint, closes the popup and leaves edit mode.
		wheelPickerPopup_birthday.setOnPickerListener(new OnPickerListener() {
			@Override
			public void picker(int[] position, String[] data) {
				textView_birthday.setText(data[0] + "|" + data[1]);
			}

			@Override
			public void done(int[] position, String[] data) {
				linearLayout_city.setVisibility(View.VISIBLE);
				linearLayout_blood_type.setVisibility(View.VISIBLE);
				textView_birthday_info.setVisibility(View.GONE);
				wheelPickerPopup_birthday.dismiss();
				isEditing = false;
				initState();
			}
		});

		// Same pattern as the birthday picker, but with a single column. Its entry is written
		// straight into the blood type field.
		wheelPickerPopup_blood_type.setOnPickerListener(new OnPickerListener() {
			@Override
			public void picker(int[] position, String[] data) {
				textView_blood_type.setText(data[0]);
			}

			@Override
			public void done(int[] position, String[] data) {
				linearLayout_city.setVisibility(View.VISIBLE);
				linearLayout_birthday.setVisibility(View.VISIBLE);
				textView_blood_type_info.setVisibility(View.GONE);
				wheelPickerPopup_blood_type.dismiss();
				isEditing = false;
				initState();
			}
		});

		// setData must run after the views are found and both popups exist, because it fills both
		// of them.
		setData();

		TextView textView = (TextView) findViewById(R.id.textview_modify_personal_title);
		if (isAdd) {
			textView.setText("添加Personal信息");
		} else {
			textView.setText("编辑Personal信息");
		}

		// initState runs last so the edit icons match the values that setData loaded.
		initState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imagebutton_modify_personal_cancel:
				keyBack();
				break;
			case R.id.textview_modify_personal_save:
				// A save tapped while a field is being edited is ignored. initData shows a toast
				// and returns false if a field is empty; otherwise the card is added or modified
				// depending on isAdd.
				if (!isEditing) {
					if (initData()) {
						if (isAdd) {
							addCard();
						} else {
							modifyCard();
						}
					}
				}
				break;
			case R.id.linearlayout_modify_personal_birthday:
				isEditing = true;
				textView_birthday_info.setVisibility(View.VISIBLE);
				linearLayout_blood_type.setVisibility(View.GONE);
				linearLayout_city.setVisibility(View.GONE);
				// The second argument tells the popup whether the birthday field is currently
				// empty. The other rows are hidden so that only the field being edited stays
				// visible.
				wheelPickerPopup_birthday.showAtLocation(linearLayout_birthday, TextUtils.isEmpty(textView_birthday.getText()));
				initState();
				break;
			case R.id.linearlayout_modify_personal_blood_type:
				isEditing = true;
				linearLayout_city.setVisibility(View.GONE);
				linearLayout_birthday.setVisibility(View.GONE);
				textView_blood_type_info.setVisibility(View.VISIBLE);
				wheelPickerPopup_blood_type.showAtLocation(linearLayout_blood_type, TextUtils.isEmpty(textView_blood_type.getText()));
				initState();
				break;
			case R.id.button_modify_personal_complete:
				complete();
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.edittext_modify_personal_city:
					// Focus on the city field opens a three-way dialog. Auto-locate first calls
					// complete to leave edit mode and move focus away, then shows a progress
					// indicator until the location callback writes the city, or the full address
					// when the city is empty. Manual entry enters edit mode and shows the complete
					// button. Skip and cancel both call complete.
					new AlertDialog.Builder(getActivity())
							.setNegativeButton("自动定位",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											complete();

											CustomProgress.show(getActivity());
											JApplication.get().startLocation(new BDLocationListener() {
												@Override
												public void onReceiveLocation(BDLocation bdLocation) {
													if (TextUtils.isEmpty(bdLocation.getCity())) {
														editText_city.setText(bdLocation.getAddrStr());
													} else {
														editText_city.setText(bdLocation.getCity());
													}
													CustomProgress.dismiss();
												}
											});
										}
									})
							.setPositiveButton("手动填写",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											isEditing = true;
											linearLayout_birthday.setVisibility(View.GONE);
											linearLayout_blood_type.setVisibility(View.GONE);
											button_complete.setVisibility(View.VISIBLE);
											initState();
										}
									})
							.setNeutralButton("不填了",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											complete();
										}
									})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							complete();
						}
					})
							.setMessage("编辑所在城市").show();
					break;
			}
		} else {
			// When any registered field loses focus, the soft keyboard is hidden.
			Utils.hideSoftInput(getActivity(), v);
		}
	}

	/**
	 * Ends editing in any mode. It pulls focus to the frame layout so the city field loses focus,
	 * which hides the keyboard through onFocusChange and lets the next focus show the dialog
	 * again. It also restores all three rows and the icons.
	 */
	private void complete() {
		isEditing = false;
		frameLayout_city.requestFocus();
		frameLayout_city.setFocusable(true);
		frameLayout_city.setFocusableInTouchMode(true);
		button_complete.setVisibility(View.GONE);
		linearLayout_city.setVisibility(View.VISIBLE);
		linearLayout_birthday.setVisibility(View.VISIBLE);
		linearLayout_blood_type.setVisibility(View.VISIBLE);
		initState();
	}

	/**
	 * Checks birthday, then blood type, then city. The first empty one shows its toast and returns
	 * false. The entity is written only when all three have text, so a failed check leaves it
	 * unchanged.
	 */
	private boolean initData() {
		boolean result = false;

		String city = editText_city.getText().toString();
		String birthday = textView_birthday.getText().toString();
		String blood_type = textView_blood_type.getText().toString();

		if (TextUtils.isEmpty(birthday)) {
			showToast("出生日期不能为空");
		} else if (TextUtils.isEmpty(blood_type)) {
			showToast("血型不能为空");
		} else if (TextUtils.isEmpty(city)) {
			showToast("城市不能为空");
		} else {
			PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();
			personalEntity.setCity(city);
			personalEntity.setBirthday(birthday);
			personalEntity.setBlood_type(blood_type);
			result = true;
		}

		return result;
	}

	/**
	 * While editing, all edit icons are hidden. Otherwise each icon is shown only when its field
	 * has text: an empty city keeps its pencil invisible.
	 */
	private void initState() {
		if (isEditing) {
			imageView_city_edit.setVisibility(View.INVISIBLE);
			imageView_birthday_edit.setVisibility(View.INVISIBLE);
			imageView_blood_type_edit.setVisibility(View.INVISIBLE);
		} else {
			imageView_city_edit.setVisibility(editText_city.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
			imageView_birthday_edit.setVisibility(textView_birthday.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
			imageView_blood_type_edit.setVisibility(textView_blood_type.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Copies the stored values into the fields and loads the picker columns. The birthday picker
	 * gets three columns and the blood type picker gets one.
	 */
	private void setData() {
		PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();
		editText_city.setText(personalEntity.getCity());
		textView_birthday.setText(personalEntity.getBirthday());
		textView_blood_type.setText(personalEntity.getBlood_type());

		wheelPickerPopup_birthday.setDatas(getAsArrayList(birthday_year), getAsArrayList(birthday_month), getAsArrayList(birthday_day_normal));
		wheelPickerPopup_blood_type.setDatas(getAsArrayList(blood_type));
	}

	/**
	 * Sends the filled PersonalEntity as a new card. On success it returns MY_DATA_REFRESH to the
	 * caller; on failure it closes the progress indicator and shows the server's message.
	 */
	private void addCard() {
		CustomProgress.show(getActivity());
		PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddPersonalGiftsRequest(
				getTag(),
				personalEntity,
				new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
						// result code passed back to the calling activity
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
		CustomProgress.show(getActivity());
		// The id, hide flag and display order are turned into strings by concatenation, so a gift
		// id of 12 is sent as "12". They are passed together with the edited PersonalEntity.
		String id = giftEntity.getGift_id() + "";
		String is_hide = giftEntity.getIs_hide() + "";
		PersonalEntity personalEntity = (PersonalEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		JApi.getInstance(getActivity()).ModifyPersonalGiftsRequest(
				getTag(),
				id,
				is_hide,
				display_order,
				personalEntity,
				new OnResponse<GiftEntity>() {
					@Override
					public void responseOk(GiftEntity t) {
						// result code passed back to the calling activity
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
	 * Wraps the array in a new ArrayList. Arrays.asList alone returns a fixed-size list backed by
	 * the array.
	 */
	private ArrayList<String> getAsArrayList(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}
}
