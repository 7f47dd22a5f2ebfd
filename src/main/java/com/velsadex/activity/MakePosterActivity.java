/*
 * Builds a poster from an album photo, a slogan and up to three of the user's skills, then uploads
 * and submits it. The album, user info and list position come in through the launching Intent, and
 * setData fills the views from them, replaying saved skill picks as item clicks. Complete and
 * Preview both check the slogan, copy it and the picked skills into the album's poster info,
 * upload the local photo if there is one, and then send the poster request. Complete returns the
 * updated album to the caller, while Preview opens a preview screen whose refresh result is passed
 * back the same way.
 */
package com.velsadex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.SkillListAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.UploadResult;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.FileUploadUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 制作海报界面
 */
@SuppressLint("ClickableViewAccessibility") public class MakePosterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnFocusChangeListener {

	private JRecyclerView jRecyclerView_skill;
	private SkillListAdapter skillListAdapter;
	private RelativeLayout relativelayout_slogan;
	private EditText editText_slogan;
	private ImageButton imageButton_slogan;
	private TextView textView_skill, textView_info;
	private ImageView imageView_album, imageView_avatar;
	/**
	 * Position passed in by the caller; it is only handed back in result Intents so the caller
	 * knows which item changed.
	 */
	private int currentSelected = 0;
	private AlbumEntity albumEntity;
	private UserInfoEntity userInfoEntity;
	/**
	 * True while the slogan EditText is being edited; Complete and Preview are refused until it is
	 * false.
	 */
	private boolean isEditing = false;
	/**
	 * Labels looked up by the user's identity id in setData, so an id outside 0 to 9 would throw.
	 */
	private String[] identities = { "未知", "产品狗", "程序猿", "设计狮", "广告传媒", "营销狼", "投资人", "大学生", "美女", "帅哥" };

	@Override
	public void initView() {
		setContentView(R.layout.activity_make_poster);
		// The album and user entities read here must be non-null, since setData and the adapter
		// setup dereference them straight away.
		currentSelected = getIntent().getIntExtra("currentSelected", 0);
		albumEntity = (AlbumEntity) getIntent().getSerializableExtra("albumEntity");
		userInfoEntity = (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity");
		relativelayout_slogan = (RelativeLayout) findViewById(R.id.relativelayout_make_poster_slogan);
		imageButton_slogan = (ImageButton) findViewById(R.id.imagebutton_make_poster_slogan);
		editText_slogan = (EditText) findViewById(R.id.edittext_make_poster_slogan);
		imageView_avatar = (ImageView) findViewById(R.id.imageview_make_poster_avatar);
		textView_info = (TextView) findViewById(R.id.textview_make_poster_info);
		textView_skill = (TextView) findViewById(R.id.textview_make_poster_skill);
		imageView_album = (ImageView) findViewById(R.id.imageview_make_poster_album);
		jRecyclerView_skill = (JRecyclerView) findViewById(R.id.jrecyclerview_make_poster_skill);
		Typeface type = Typeface.createFromAsset(getAssets(), "fonts/text_type_langsong.otf");
		editText_slogan.setTypeface(type);
		textView_skill.setTypeface(type);
		textView_info.setTypeface(type);
		// 设置图片宽高
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams layoutParams = imageView_album.getLayoutParams();
		layoutParams.width = metrics.widthPixels;
		layoutParams.height = metrics.widthPixels;
		imageView_album.setLayoutParams(layoutParams);
		jRecyclerView_skill.setLayoutManager(new LinearLayoutManager(getActivity()));
		skillListAdapter = new SkillListAdapter(getActivity());
		jRecyclerView_skill.setAdapter(skillListAdapter);
		// The adapter's item order matches getHightLightEntities, which setData relies on when it
		// selects items by index.
		skillListAdapter.setDatas(userInfoEntity.getHightLightEntities(), false);
		imageButton_slogan.setOnClickListener(this);
		editText_slogan.setOnFocusChangeListener(this);
		jRecyclerView_skill.setOnItemClickListener(this);
		findViewById(R.id.textview_make_poster_complete).setOnClickListener(this);
		findViewById(R.id.textview_make_poster_preview).setOnClickListener(this);
		findViewById(R.id.imagebutton_make_poster_back).setOnClickListener(this);
		// Must run after the adapter has its data, because it replays selections by item position.
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_make_poster_back:
			keyBack();
			break;
		case R.id.textview_make_poster_complete:
			if (isEditing) {
				showToast("请先退出编辑状态");
			} else {
				if (initData()) {
					uploadImage(false);
				}
			}
			break;
		case R.id.textview_make_poster_preview:
			if (isEditing) {
				showToast("请先退出编辑状态");
			} else {
				if (initData()) {
					uploadImage(true);
				}
			}
			break;
		case R.id.imagebutton_make_poster_slogan:
			// Leaving edit mode moves focus to the surrounding layout, which also fires
			// onFocusChange(false) on the EditText; entering edit mode focuses the EditText and
			// shows the keyboard.
			if (isEditing) {
				isEditing = false;
				relativelayout_slogan.requestFocus();
				relativelayout_slogan.setFocusable(true);
				relativelayout_slogan.setFocusableInTouchMode(true);
				Utils.hideSoftInput(getActivity(), editText_slogan);
				imageButton_slogan.setImageResource(R.drawable.icon_slogan_edit);
			} else {
				isEditing = true;
				editText_slogan.requestFocus();
				editText_slogan.setFocusable(true);
				editText_slogan.setFocusableInTouchMode(true);
				Utils.showSoftInput(getActivity(), editText_slogan);
				imageButton_slogan.setImageResource(R.drawable.icon_slogan_done);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Keeps isEditing and the button icon in step when focus changes by touch rather than
		// through the button.
		isEditing = hasFocus;
		imageButton_slogan.setImageResource(hasFocus ? R.drawable.icon_slogan_done : R.drawable.icon_slogan_edit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the item, but refuses a fourth selection; the skill text is rebuilt either way.
		if (skillListAdapter.getItem(position).isSelected()) {
			skillListAdapter.getItem(position).setSelected(false);
		} else {
			if (skillListAdapter.selectedCount() < 3) {
				skillListAdapter.getItem(position).setSelected(true);
			} else {
				showToast("最多只可选取3个技能名称");
			}
		}
		// 设置技能文字显示内容
		String skillSelect = "";
		// Joins the selected names in list order with newlines, for example picks A and C give
		// "A\nC".
		for (int i = 0; i < skillListAdapter.getItemCount(); i++) {
			if (skillListAdapter.getItem(i).isSelected()) {
				String skill = skillListAdapter.getItem(i).getName();
				skillSelect += (TextUtils.isEmpty(skillSelect) ? skill : "\n" + skill);
			}
		}
		textView_skill.setText(skillSelect);
		skillListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns false only when the slogan is empty; otherwise it writes the slogan as a one-element
	 * array and the selected skill names into the poster info.
	 */
	private boolean initData() {
		boolean result;
		String slogan = editText_slogan.getText().toString();
		if (!TextUtils.isEmpty(slogan)) {
			albumEntity.getPosterInfo().setSlogan(new String[] { slogan });
			result = true;
		} else {
			result = false;
			showToast("标语不能为空");
			return result;
		}
		// 标签
		String[] skills = new String[skillListAdapter.selectedCount()];
		int index = 0;
		for (int i = 0; i < skillListAdapter.getItemCount(); i++) {
			if (skillListAdapter.getItem(i).isSelected()) {
				skills[index++] = skillListAdapter.getItem(i).getName();
			}
		}
		albumEntity.getPosterInfo().setHighlights(skills);
		return result;
	}

	private void setData() {
		AlbumEntity.PosterInfo posterInfo = albumEntity.getPosterInfo();
		String imgUri = posterInfo.getImage_url();
		if (TextUtils.isEmpty(imgUri)) {
			imgUri = TextUtils.isEmpty(posterInfo.getScaleFilePatch()) ? "file://" + posterInfo.getFilePatch()
					: "file://" + posterInfo.getScaleFilePatch();
		}
		ImageDisplayUtile.getInstance().displayImage(imageView_album, imgUri);
		textView_info.setText(userInfoEntity.getNickname() + "\t\t|\t\t" + identities[userInfoEntity.getIdentity_id()]);
		// Only the first saved slogan is shown.
		if (albumEntity.getPosterInfo().getSlogan().length>0) {
			editText_slogan.setText(albumEntity.getPosterInfo().getSlogan()[0]);
		}
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, userInfoEntity.getAvatar());
		// 初始化标签
		if (albumEntity.getPosterInfo().getHighlights().length>0) {
			for (int i = 0; i < userInfoEntity.getHightLightEntities().size(); i++) {
				String name = userInfoEntity.getHightLightEntities().get(i).getName();
				for (int j = 0; j < albumEntity.getPosterInfo().getHighlights().length; j++) {
					if (name.equals(albumEntity.getPosterInfo().getHighlights()[j])) {
						// Simulates a click on each user skill whose name appears in the saved
						// highlights, so selection, the three-item limit and the skill text all go
						// through onItemClick; a name listed twice would toggle back off.
						jRecyclerView_skill.getOnItemClickListener().onItemClick(null, null, i, 0);
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh result from the preview screen is passed on to this screen's caller with the
		// album and position, and this screen closes.
		if (resultCode==MyResumeDetailActivity.MY_DATA_REFRESH) {
			Intent intent = new Intent();
			intent.putExtra("albumEntity", albumEntity);
			intent.putExtra("currentSelected", currentSelected);
			keyBack(resultCode, intent);
		}
	}

	private void uploadImage(final boolean isPreview) {
		// The progress dialog stays up through the upload and the poster request and is dismissed
		// in whichever callback ends the chain.
		CustomProgress.show(getActivity());
		AlbumEntity.PosterInfo posterInfo = albumEntity.getPosterInfo();
		File file;
		// Uploads the scaled file if present, else the original; with neither, it goes straight to
		// makePoster with the existing image URL.
		if (!TextUtils.isEmpty(posterInfo.getScaleFilePatch())) {
			file = new File(posterInfo.getScaleFilePatch());
		} else if (!TextUtils.isEmpty(posterInfo.getFilePatch())) {
			file = new File(posterInfo.getFilePatch());
		} else {
			makePoster(isPreview);
			return;
		}
		List<File> files = new ArrayList<File>();
		files.add(file);
		FileUploadUtile.getInstance(getActivity()).uploadAlbum(getTag(), files, new FileUploadUtile.ImageUpload() {
			@Override
			public void uploadSucceed(List<UploadResult> uploadResults) {
				// Only the first upload result is used; its id and URL are stored on the album
				// before the poster request.
				UploadResult uploadResult = uploadResults.get(0);
				albumEntity.setId(uploadResult.getId());
				albumEntity.getPosterInfo().setImage_url(uploadResult.getUrl());
				makePoster(isPreview);
			}

			@Override
			public void uploadFail(String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

	/**
	 * 向服务器发送制作海报请求
	 * 
	 * @param isPreview
	 *            是否为点击预览按钮
	 */
	private void makePoster(final boolean isPreview) {
		JApi.getInstance(getActivity()).CreatePosterRequest(getTag(), albumEntity.getPosterInfo(), new OnResponse<String>() {
			@Override
			public void responseOk(String t) {
				CustomProgress.dismiss();
				// The returned string is the poster URL; it is stored on the album in both
				// branches.
				albumEntity.getPosterInfo().setPoster_url(t);
				Intent intent = new Intent();
				if (isPreview) {
					intent.setClass(getActivity(), PosterPreviewActivity.class);
					intent.putExtra("posterUrl", t);
					// Request code 1 is not checked in onActivityResult, which reacts only to the
					// result code.
					startActivityForResult(intent, 1);
				} else {
					intent.putExtra("albumEntity", albumEntity);
					intent.putExtra("currentSelected", currentSelected);
					setResult(MyResumeDetailActivity.MY_DATA_REFRESH, intent);
					keyBack();
				}
			}

			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

}
