/*
 * Lets the user create or edit a card that holds a follower count, a peak read count and one
 * article (link, title, summary), all kept in a WeixinEntity inside a GiftEntity. initView picks
 * add or edit mode by whether the intent carries a "giftEntity" extra, then fills the fields
 * through setData and wires clicks and focus. A shared isEditing flag drives initState and blocks
 * saving while a field is being edited. The complete button with a link fetches the article
 * through getSNSInfo. Save checks the fields through initData, then calls addCard or modifyCard,
 * and on success the screen closes with MY_DATA_REFRESH.
 */
package com.velsadex.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.WeixinEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.Utils;

import java.io.Serializable;

public class ModifyWeiXinCardActivity extends BaseActivity implements View.OnFocusChangeListener {
	private GiftEntity giftEntity;
	private EditText editText_fan, editText_read, editText_link;
	private TextView textView_fan_default, textView_read_default, textView_article_summary, textView_article_title;
	private ImageView imageView_fan_edit, imageView_read_edit;
	private Button button_complete;
	private LinearLayout linearLayout_article;
	private FrameLayout frameLayout_article, frameLayout_read, frameLayout_fan;
	/**
	 * isAdd is set only in initView, when no entity was passed, and picks addCard over modifyCard
	 * and the screen title. isEditing is set by any focus gain, the article click and a failed
	 * article read, and cleared by the complete button and setData.
	 */
	private boolean isAdd = false, isEditing = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_weixin_card);
		Serializable serializable = getIntent().getSerializableExtra("giftEntity");
		if (serializable != null) {
			giftEntity = (GiftEntity) serializable;
		} else {
			// A new card starts from an empty WeixinEntity, so setData shows empty counts.
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new WeixinEntity());
		}
		button_complete = (Button) findViewById(R.id.button_modify_weixin_complete);
		linearLayout_article = (LinearLayout) findViewById(R.id.linearlayout_modify_weixin_article);
		imageView_fan_edit = (ImageView) findViewById(R.id.imageview_modify_weixin_fan_edit);
		imageView_read_edit = (ImageView) findViewById(R.id.imageview_modify_weixin_read_edit);
		editText_fan = (EditText) findViewById(R.id.edittext_modify_weixin_fan);
		editText_read = (EditText) findViewById(R.id.edittext_modify_weixin_read);
		editText_link = (EditText) findViewById(R.id.edittext_modify_weixin_link);
		frameLayout_article = (FrameLayout) findViewById(R.id.framelayout_modify_weixin_article);
		frameLayout_read = (FrameLayout) findViewById(R.id.framelayout_modify_weixin_read);
		frameLayout_fan = (FrameLayout) findViewById(R.id.framelayout_modify_weixin_fan);
		textView_article_summary = (TextView) findViewById(R.id.textview_modify_weixin_article_summary);
		textView_article_title = (TextView) findViewById(R.id.textview_modify_weixin_article_title);
		textView_fan_default = (TextView) findViewById(R.id.textview_modify_weixin_fan_default);
		textView_read_default = (TextView) findViewById(R.id.textview_modify_weixin_read_default);
		button_complete.setOnClickListener(this);
		linearLayout_article.setOnClickListener(this);
		editText_fan.setOnFocusChangeListener(this);
		editText_link.setOnFocusChangeListener(this);
		editText_read.setOnFocusChangeListener(this);
		// Each watcher hides its field's default label while the field has text.
		editText_fan.addTextChangedListener(new OnTextChange(textView_fan_default));
		editText_read.addTextChangedListener(new OnTextChange(textView_read_default));
		findViewById(R.id.textview_modify_weixin_save).setOnClickListener(this);
		findViewById(R.id.imagebutton_modify_weixin_cancel).setOnClickListener(this);
		// setData must run after every view is found and before initState, so the edit icons
		// reflect the loaded counts.
		setData();
		TextView textView = (TextView) findViewById(R.id.textview_modify_weixin_title);
		if (isAdd) {
			textView.setText("添加WECHAT信息");
		} else {
			textView.setText("编辑WECHAT信息");
		}
		initState();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imagebutton_modify_weixin_cancel:
			keyBack();
			break;
		case R.id.textview_modify_weixin_save:
			// While isEditing is true a save tap does nothing, so the user must press the complete
			// button first.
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
		case R.id.linearlayout_modify_weixin_article:
			// Tapping the article view swaps it back for the link input, focused with the keyboard
			// shown.
			isEditing = true;
			editText_link.setVisibility(View.VISIBLE);
			editText_link.requestFocus();
			editText_link.setFocusable(true);
			editText_link.setFocusableInTouchMode(true);
			Utils.showSoftInput(getActivity(), editText_link);
			linearLayout_article.setVisibility(View.GONE);
			initState();
			break;
		case R.id.button_modify_weixin_complete:
			// Focus is requested on the three frames to move it off the edit texts, so
			// onFocusChange hides the keyboard for the field that loses it.
			isEditing = false;
			frameLayout_fan.requestFocus();
			frameLayout_fan.setFocusable(true);
			frameLayout_fan.setFocusableInTouchMode(true);
			frameLayout_read.requestFocus();
			frameLayout_read.setFocusable(true);
			frameLayout_read.setFocusableInTouchMode(true);
			frameLayout_article.requestFocus();
			frameLayout_article.setFocusable(true);
			frameLayout_article.setFocusableInTouchMode(true);
			// Resets the label that onFocusChange set when the link field gained focus.
			button_complete.setText("完成");
			String link = editText_link.getText().toString();
			// An empty link skips the request, and the article view stays as it was.
			if (!TextUtils.isEmpty(link)) {
				getSNSInfo(link);
			}
			initState();
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Any field gaining focus marks editing; losing focus only hides the keyboard for that
		// view.
		if (hasFocus) {
			isEditing = true;
			initState();
			// Only the link field relabels the complete button, since pressing it then reads the
			// article.
			if (view.getId() == R.id.edittext_modify_weixin_link) {
				button_complete.setText("读取");
			}
		} else {
			Utils.hideSoftInput(getActivity(), view);
		}
	}

	private class OnTextChange implements TextWatcher {
		private TextView textView;

		public OnTextChange(TextView textView) {
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// INVISIBLE keeps the label's space, so the layout does not shift: typing "1" hides it
			// and deleting that digit shows it again.
			textView.setVisibility(s.length() > 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * 检查数据有效性
	 */
	private boolean initData() {
		// Returns true only after the gift's WeixinEntity has been updated in place; addCard and
		// modifyCard send that same object.
		boolean result = false;
		String followers = editText_fan.getText().toString();
		String read = editText_read.getText().toString();
		String url = editText_link.getText().toString();
		// Title and summary come from text views filled by setData or a successful getSNSInfo, so
		// a new card whose link was never read fails the title check.
		String title = textView_article_title.getText().toString();
		String summary = textView_article_summary.getText().toString();
		// Checks run in order and only the first failing field is reported. Fields are only
		// checked for emptiness; a count that Integer.parseInt below cannot read (past the int
		// range) is reported and nothing is saved.
		if (TextUtils.isEmpty(followers)) {
			showToast("粉丝数不能为空");
		} else if (TextUtils.isEmpty(read)) {
			showToast("最高阅读数量不能为空");
		} else if (TextUtils.isEmpty(url)) {
			showToast("热门文章地址不能为空");
		} else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)) {
			showToast("热门文章标题或内容不能为空");
		} else {
			// If the read count fails to parse, the follower count has already been written into
			// the entity.
			WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();
			try {
				weixinEntity.setFollowers_count(Integer.parseInt(followers));
				weixinEntity.setPageview_count(Integer.parseInt(read));
			} catch (NumberFormatException e) {
				showToast("粉丝数或最高阅读数量过大");
				return false;
			}
			// Each save replaces the article with a new one built from the current fields.
			WeixinEntity.Article article = new WeixinEntity.Article();
			article.setLink(url);
			article.setSubject(title);
			article.setSummary(summary);
			weixinEntity.setArticle(article);
			result = true;
		}
		return result;
	}

	/**
	 * 界面状态初始化
	 */
	private void initState() {
		// Edit icons show only when not editing and the field has text; the complete button shows
		// only while editing and is GONE otherwise.
		if (isEditing) {
			imageView_fan_edit.setVisibility(View.INVISIBLE);
			imageView_read_edit.setVisibility(View.INVISIBLE);
		} else {
			imageView_fan_edit.setVisibility(editText_fan.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
			imageView_read_edit.setVisibility(editText_read.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
		}
		button_complete.setVisibility(isEditing ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载历史数据
	 */
	private void setData() {
		WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();
		// A stored count of 0 shows as an empty field: 0 becomes "", 1500 becomes "1500". Saving
		// then needs a typed value, so 0 must be entered again.
		editText_fan.setText(weixinEntity.getFollowers_count() == 0 ? "" : weixinEntity.getFollowers_count() + "");
		editText_read.setText(weixinEntity.getPageview_count() == 0 ? "" : weixinEntity.getPageview_count() + "");
		editText_link.setText(weixinEntity.getArticle().getLink());
		textView_article_title.setText(weixinEntity.getArticle().getSubject());
		textView_article_summary.setText(weixinEntity.getArticle().getSummary());
		isEditing = false;
		frameLayout_fan.requestFocus();
		frameLayout_fan.setFocusable(true);
		frameLayout_fan.setFocusableInTouchMode(true);
		frameLayout_read.requestFocus();
		frameLayout_read.setFocusable(true);
		frameLayout_read.setFocusableInTouchMode(true);
		frameLayout_article.requestFocus();
		frameLayout_article.setFocusable(true);
		frameLayout_article.setFocusableInTouchMode(true);
		// The article view is shown only when a link is already stored.
		linearLayout_article.setVisibility(editText_link.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 获取热门文章
	 */
	private void getSNSInfo(String link) {
		// The progress dialog is dismissed in both callbacks.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).WeixinSNSRequest(getTag(), link, new OnResponse<WeixinEntity.Article>() {
			@Override
			public void responseOk(WeixinEntity.Article entity) {
				CustomProgress.dismiss();
				// On success the link input is hidden and the fetched title and summary are shown.
				// isEditing was already cleared by the complete button, so save works right away.
				editText_link.setVisibility(View.GONE);
				textView_article_title.setText(entity.getSubject());
				textView_article_summary.setText(entity.getSummary());
				linearLayout_article.setVisibility(View.VISIBLE);
			}

			@Override
			public void responseFail(String code, String msg) {
				// On failure the link input returns with the keyboard and isEditing is set again,
				// so save stays blocked until complete is pressed.
				isEditing = true;
				editText_link.requestFocus();
				editText_link.setFocusable(true);
				editText_link.setFocusableInTouchMode(true);
				editText_link.setVisibility(View.VISIBLE);
				Utils.showSoftInput(getActivity(), editText_link);
				CustomProgress.dismiss();
				showToast(msg);
				initState();
			}
		});
	}

	/**
	 * 添加名片
	 */
	private void addCard() {
		CustomProgress.show(getActivity());
		WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddWeixinGiftsRequest(getTag(), weixinEntity, new OnResponse<GiftEntity>() {
			@Override
			public void responseOk(GiftEntity entity) {
				// The returned entity is not used; the screen closes with the refresh code.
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
	 * 修改名片
	 */
	private void modifyCard() {
		CustomProgress.show(getActivity());
		// Id, hidden flag and display order are sent as strings, unchanged from the passed-in
		// entity; only the WeixinEntity carries the edits.
		String id = giftEntity.getGift_id() + "";
		String is_hide = giftEntity.getIs_hide() + "";
		WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		JApi.getInstance(getActivity()).ModifyWeixinGiftsRequest(getTag(), id, is_hide, display_order, weixinEntity, new OnResponse<GiftEntity>() {
			@Override
			public void responseOk(GiftEntity entity) {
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
