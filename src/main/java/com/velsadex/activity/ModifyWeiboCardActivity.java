/*
 * Screen for creating or editing a Weibo gift card. It takes an existing GiftEntity from the
 * intent, or builds an empty one holding a blank WeiboEntity. It signs in through Weibo SSO if no
 * stored token is still valid, then loads the user's profile, candidate statuses and followers
 * from the server. The user picks one status and one follower from the lists, or types a link or
 * nickname that is fetched when editing ends, and each pick is written into the gift's
 * WeiboEntity. Save reads that entity, is ignored while isEditing is true, needs at least one
 * status, and then sends an add or modify request.
 */
package com.velsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.WeiboFanAdapter;
import com.velsadex.adapter.WeiboStatusAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.jrecyclerview.FullyLinearLayoutManager;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.entity.WeiboEntity.Follower;
import com.velsadex.entity.WeiboEntity.Status;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.AccessTokenKeeper;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick is an override and `this` is passed to setOnClickListener, so BaseActivity must already
 * be a View.OnClickListener; this class adds focus handling for the two text fields.
 */
public class ModifyWeiboCardActivity extends BaseActivity implements View.OnFocusChangeListener {
	/**
	 * Card being created or edited; its gift is cast to WeiboEntity everywhere, and that object
	 * holds the chosen status, chosen follower and profile fields that save sends.
	 */
	private GiftEntity giftEntity;
	/**
	 * True only when the intent carried no giftEntity; it picks the title, addCard versus
	 * modifyCard, and whether setData restores earlier picks.
	 */
	private boolean isAdd = false;
	private ImageView imageView_avatar, imageView_fan_avatar,
			imageView_status_link_selected, imageView_fan_nickname_selected,
			imageView_status_img;

	private TextView textView_nickname, textView_followers, textView_forwards,
			textView_status_info, textView_fan_info, textView_fan_nickname,
			textView_status_summary;
	private JRecyclerView jRecyclerView_fan, jRecyclerView_status;
	private EditText editText_status_link, editText_fan_nickname;
	private LinearLayout linearLayout_info, linearLayout_status,
			linearLayout_status_link, linearLayout_status_result,
			linearLayout_fan, linearLayout_fan_nickname,
			linearLayout_fan_result;
	private Button button_complete;
	/**
	 * Read from AccessTokenKeeper in initView and replaced in AuthListener.onComplete; its uid and
	 * token are sent by getSNSInfo and getNickNameSNSInfo.
	 */
	private Oauth2AccessToken oauth2AccessToken;
	/**
	 * Starts SSO sign-in; its result only arrives if onActivityResult forwards to it.
	 */
	private SsoHandler ssoHandler;
	private WeiboFanAdapter weiboFanAdapter;
	private WeiboStatusAdapter weiboStatusAdapter;

	/**
	 * Runs the whole setup in order: resolve the gift, bind views and listeners, build the SSO
	 * handler and read the stored token, set the title, then either load data or start sign-in.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_modify_weibo_card);

		// 0.获取GIFT
		Serializable serializable = getIntent().getSerializableExtra(
				"giftEntity");
		// A missing extra means add mode, so an empty WeiboEntity is created for the picks to be
		// stored into.
		if (serializable != null) {
			giftEntity = (GiftEntity) serializable;
		} else {
			isAdd = true;
			giftEntity = new GiftEntity();
			giftEntity.setGift(new WeiboEntity());
		}

		// 1.初始化View
		button_complete = (Button) findViewById(R.id.button_modify_weibo_complete);
		jRecyclerView_fan = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_weibo_fan);
		jRecyclerView_status = (JRecyclerView) findViewById(R.id.jrecyclerview_modify_weibo_status);
		imageView_avatar = (ImageView) findViewById(R.id.imageview_modify_weibo_avatar);
		imageView_fan_avatar = (ImageView) findViewById(R.id.imageview_modify_weibo_fan_avatar);
		imageView_status_link_selected = (ImageView) findViewById(R.id.imageview_modify_weibo_status_link_selected);
		imageView_fan_nickname_selected = (ImageView) findViewById(R.id.imageview_modify_weibo_fan_nickname_selected);
		imageView_status_img = (ImageView) findViewById(R.id.imageview_modify_weibo_status_img);
		textView_nickname = (TextView) findViewById(R.id.textview_modify_Weibo_nickname);
		textView_followers = (TextView) findViewById(R.id.textview_modify_weibo_follower);
		textView_forwards = (TextView) findViewById(R.id.textview_modify_weibo_forward);
		textView_status_info = (TextView) findViewById(R.id.textview_modify_weibo_status_info);
		textView_fan_info = (TextView) findViewById(R.id.textview_modify_weibo_fan_info);
		textView_fan_nickname = (TextView) findViewById(R.id.textview_modify_weibo_fan_nickname);
		textView_status_summary = (TextView) findViewById(R.id.textview_modify_weibo_status_summary);
		linearLayout_info = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_info);
		linearLayout_status = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_status);
		linearLayout_status_link = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_status_link);
		linearLayout_status_result = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_status_result);
		linearLayout_fan = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_fan);
		linearLayout_fan_nickname = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_fan_nickname);
		linearLayout_fan_result = (LinearLayout) findViewById(R.id.linearlayout_modify_weibo_fan_result);
		editText_status_link = (EditText) findViewById(R.id.edittext_modify_weibo_status_link);
		editText_fan_nickname = (EditText) findViewById(R.id.edittext_modify_weibo_fan_nickname);
		// Followers scroll horizontally and statuses vertically.
		jRecyclerView_fan.setLayoutManager(new FullyLinearLayoutManager(
				getActivity(), FullyLinearLayoutManager.HORIZONTAL, false));
		jRecyclerView_status.setLayoutManager(new FullyLinearLayoutManager(
				getActivity(), FullyLinearLayoutManager.VERTICAL, false));
		weiboFanAdapter = new WeiboFanAdapter(getActivity());
		jRecyclerView_fan.setAdapter(weiboFanAdapter);
		weiboStatusAdapter = new WeiboStatusAdapter(getActivity());
		jRecyclerView_status.setAdapter(weiboStatusAdapter);
		button_complete.setOnClickListener(this);
		linearLayout_fan.setOnClickListener(this);
		linearLayout_status.setOnClickListener(this);
		// Both fields share onFocusChange, which clears any list pick when a field gains focus
		// during editing.
		editText_status_link.setOnFocusChangeListener(this);
		editText_fan_nickname.setOnFocusChangeListener(this);
		findViewById(R.id.textview_modify_weibo_save).setOnClickListener(
				this);
		findViewById(R.id.imagebutton_modify_weibo_cancel).setOnClickListener(
				this);
		jRecyclerView_fan
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Marks only the clicked follower as selected, so the adapter's
						// hasSelected and getSelectedItem later return this one.
						for (int i = 0; i < weiboFanAdapter.getItemCount(); i++) {
							Follower follower = weiboFanAdapter
									.getItem(i);
							follower.setSelected(i == position);
						}
						weiboFanAdapter.notifyDataSetChanged();
						// Moving focus to the container takes it from the nickname field, so the
						// field's typed value no longer counts and the selected marker is enabled.
						linearLayout_fan_nickname.requestFocus();
						linearLayout_fan_nickname.setFocusable(true);
						linearLayout_fan_nickname.setFocusableInTouchMode(true);
						// An enabled marker tells the complete handler a list item was chosen and
						// no nickname needs fetching.
						imageView_fan_nickname_selected.setEnabled(true);
						// 保存当前选中值
						WeiboEntity weiboEntity = (WeiboEntity) giftEntity
								.getGift();
						// The gift keeps exactly one follower, replacing any earlier pick.
						List<Follower> followers = new ArrayList<WeiboEntity.Follower>();
						followers.add(weiboFanAdapter
								.getItem(position));
						weiboEntity.setFollowers(followers);
					}
				});
		jRecyclerView_status
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						for (int i = 0; i < weiboStatusAdapter.getItemCount(); i++) {
							Status status = weiboStatusAdapter
									.getItem(i);
							// Same single-selection rule as the follower list.
							status.setSelected(i == position);
						}
						weiboStatusAdapter.notifyDataSetChanged();
						linearLayout_status_link.requestFocus();
						linearLayout_status_link.setFocusable(true);
						linearLayout_status_link.setFocusableInTouchMode(true);
						imageView_status_link_selected.setEnabled(true);
						// 保存当前选中值
						WeiboEntity weiboEntity = (WeiboEntity) giftEntity
								.getGift();
						// The gift keeps exactly one status, replacing any earlier pick.
						List<Status> statuses = new ArrayList<WeiboEntity.Status>();
						statuses.add(weiboStatusAdapter
								.getItem(position));
						weiboEntity.setStatuses(statuses);
					}
				});

		// 2.初始化ssoHandler
		AuthInfo authInfo = new AuthInfo(
				getActivity(),
				"YOUR_WEIBO_APP_KEY",
				"https://api.resume.example/v1/redirect/weibo",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(getActivity(), authInfo);
		oauth2AccessToken = AccessTokenKeeper.readAccessToken(getActivity());

		// 3.设置Title
		TextView textView_title = (TextView) findViewById(R.id.textview_modify_weibo_title);
		if (isAdd) {
			textView_title.setText("添加WEIBO信息");
		} else {
			textView_title.setText("编辑WEIBO信息");
		}

		// 4.检测授权
		if (oauth2AccessToken.isSessionValid()
				&& (oauth2AccessToken.getExpiresTime() > System
						.currentTimeMillis())) {
			// 已授权
			getSNSInfo();
		} else {
			// 未授权
			ssoHandler.authorize(new AuthListener());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_modify_weibo_cancel:
			keyBack();
			break;
		case R.id.textview_modify_weibo_save:
			// Save does nothing while a panel is open, so the user must press complete first.
			if (!isEditing) {
				if (initData()) {
					if (isAdd) {
						// 添加卡片
						addCard();
					} else {
						// 修改卡片
						modifyCard();
					}
				}
			}
			break;
		case R.id.button_modify_weibo_complete:
			// Leaves edit mode: hides both editors and lists and shows the placeholder texts until
			// a result replaces them.
			isEditing = false;
			// Restores the label that the link field's focus handler changes.
			button_complete.setText("完成");
			button_complete.setVisibility(View.GONE);
			textView_fan_info.setVisibility(View.VISIBLE);
			textView_status_info.setVisibility(View.VISIBLE);
			linearLayout_status_link.setVisibility(View.GONE);
			jRecyclerView_status.setVisibility(View.GONE);
			linearLayout_fan_nickname.setVisibility(View.GONE);
			jRecyclerView_fan.setVisibility(View.GONE);
			// 得到数据
			// 链接
			if (linearLayout_status.getVisibility() == View.VISIBLE) {
				if (weiboStatusAdapter.hasSelected()) {
					// 如果有选中的值
					linearLayout_status_result.setVisibility(View.VISIBLE);
					textView_status_info.setVisibility(View.GONE);
					Status status = weiboStatusAdapter
							.getSelectedItem();
					textView_forwards.setText(status.getReposts_count() + "");
					textView_status_summary.setText(status.getText());
					ImageDisplayUtile.getInstance().displayImage(
							imageView_status_img, status.getThumb_image_url());
				}
				// The marker is disabled only while the link field has held focus since the last
				// list click, so the typed link is fetched instead.
				if (!imageView_status_link_selected.isEnabled()) {
					// An empty field fetches nothing; the result panel is shown before the reply,
					// and responseFail reopens the editor if the fetch fails.
					if (editText_status_link.getText().length() > 0) {
						getLinkSNSInfo(editText_status_link.getText()
								.toString());
						linearLayout_status_result.setVisibility(View.VISIBLE);
						textView_status_info.setVisibility(View.GONE);
					}
				}
			} else if (linearLayout_fan.getVisibility() == View.VISIBLE) {
				if (weiboFanAdapter.hasSelected()) {
					// 如果有选中的值
					linearLayout_fan_result.setVisibility(View.VISIBLE);
					textView_fan_info.setVisibility(View.GONE);
					Follower follower = weiboFanAdapter.getSelectedItem();
					textView_fan_nickname.setText(follower.getScreen_name());
					ImageDisplayUtile.getInstance().displayAvatar(
							imageView_fan_avatar, follower.getAvatar());
				}
				if (!imageView_fan_nickname_selected.isEnabled()) {
					if (editText_fan_nickname.getText().length() > 0) {
						getNickNameSNSInfo(editText_fan_nickname.getText()
								.toString());
						linearLayout_fan_result.setVisibility(View.VISIBLE);
						textView_fan_info.setVisibility(View.GONE);
					}
				}
			}
			// Both panels and the profile header are shown again whichever branch ran.
			linearLayout_info.setVisibility(View.VISIBLE);
			linearLayout_fan.setVisibility(View.VISIBLE);
			linearLayout_status.setVisibility(View.VISIBLE);
			break;
		case R.id.linearlayout_modify_weibo_status:
			// Opens the status editor; save is blocked until complete is pressed.
			isEditing = true;
			button_complete.setVisibility(View.VISIBLE);
			linearLayout_info.setVisibility(View.GONE);
			linearLayout_fan.setVisibility(View.GONE);
			textView_status_info.setVisibility(View.GONE);
			linearLayout_status_result.setVisibility(View.GONE);
			linearLayout_status_link.setVisibility(View.VISIBLE);
			// The candidate list appears only if getSNSInfo loaded any statuses.
			if (weiboStatusAdapter.getItemCount() > 0) {
				jRecyclerView_status.setVisibility(View.VISIBLE);
			}
			// With no pick, focus goes to the link field, which makes the focus handler clear
			// state for a fresh link; with a pick, the container takes focus so the pick survives.
			if (!weiboStatusAdapter.hasSelected()) {
				editText_status_link.requestFocus();
				editText_status_link.setFocusable(true);
				editText_status_link.setFocusableInTouchMode(true);
			} else {
				linearLayout_status_link.requestFocus();
				linearLayout_status_link.setFocusable(true);
				linearLayout_status_link.setFocusableInTouchMode(true);
			}
			// The keyboard is raised for the link field even when a list item is selected; the fan
			// branch raises none.
			Utils.showSoftInput(getActivity(), editText_status_link);
			break;
		case R.id.linearlayout_modify_weibo_fan:
			isEditing = true;
			button_complete.setVisibility(View.VISIBLE);
			linearLayout_info.setVisibility(View.GONE);
			linearLayout_status.setVisibility(View.GONE);
			linearLayout_fan_result.setVisibility(View.GONE);
			linearLayout_fan_nickname.setVisibility(View.VISIBLE);
			if (weiboFanAdapter.getItemCount() > 0) {
				jRecyclerView_fan.setVisibility(View.VISIBLE);
			}
			if (!weiboFanAdapter.hasSelected()) {
				editText_fan_nickname.requestFocus();
				editText_fan_nickname.setFocusable(true);
				editText_fan_nickname.setFocusableInTouchMode(true);
			} else {
				linearLayout_fan_nickname.requestFocus();
				linearLayout_fan_nickname.setFocusable(true);
				linearLayout_fan_nickname.setFocusableInTouchMode(true);
			}
			break;
		}
	}

	/**
	 * Outside edit mode, focus changes only hide the keyboard.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (isEditing) {
			switch (v.getId()) {
			case R.id.edittext_modify_weibo_fan_nickname:
				// The marker is disabled while the field has focus and enabled once it loses
				// focus.
				imageView_fan_nickname_selected.setEnabled(!(hasFocus));
				if (hasFocus) {
					// 获焦时，下面个人信息框置空
					textView_fan_nickname.setText("");
					imageView_fan_avatar
							.setImageResource(R.drawable.icon_default_avatar);
					// 取消所有选中，GIFT内粉丝置空
					for (int i = 0; i < weiboFanAdapter.getItemCount(); i++) {
						Follower follower = weiboFanAdapter
								.getItem(i);
						follower.setSelected(false);
					}
					weiboFanAdapter.notifyDataSetChanged();
					WeiboEntity weiboEntity = (WeiboEntity) giftEntity
							.getGift();
					// initData does not check followers, so saving with none left is still
					// allowed.
					weiboEntity.setFollowers(new ArrayList<WeiboEntity.Follower>());
				}
				break;
			case R.id.edittext_modify_weibo_status_link:
				imageView_status_link_selected.setEnabled(!(hasFocus));
				if (hasFocus) {
					// The complete button now reads as a fetch action for the typed link.
					button_complete.setText("读取");
					textView_status_summary.setText("");
					imageView_status_img
							.setImageResource(R.drawable.pic_default);
					for (int i = 0; i < weiboStatusAdapter.getItemCount(); i++) {
						Status status = weiboStatusAdapter.getItem(i);
						status.setSelected(false);
					}
					weiboStatusAdapter.notifyDataSetChanged();
					WeiboEntity weiboEntity = (WeiboEntity) giftEntity
							.getGift();
					// With statuses emptied, save is refused until a list click or a successful
					// link fetch adds one.
					weiboEntity.setStatuses(new ArrayList<WeiboEntity.Status>());
				}
				break;
			}
		}
		// Any view losing focus hides the keyboard, in or out of edit mode.
		if (!hasFocus) {
			Utils.hideSoftInput(getActivity(), v);
		}
	}

	/**
	 * True from tapping a panel (or a failed fetch) until complete is pressed; it gates save and
	 * the focus handler's clearing.
	 */
	private boolean isEditing = false;

	/**
	 * Only the status is required: with no status it shows a toast and returns false, and the
	 * follower list may be empty.
	 */
	private boolean initData() {
		boolean success = true;
		WeiboEntity weiboEntity = (WeiboEntity) giftEntity.getGift();
		if (weiboEntity.getStatuses().size() == 0) {
			showToast("手动填写一篇热门微博地址");
			success = false;
		}
		return success;
	}

	/**
	 * Takes the server's profile and candidates, fills the header, restores earlier picks in edit
	 * mode, hands the candidates to the adapters, and copies profile fields into the gift.
	 */
	private void setData(WeiboEntity weiboEntity) {
		// 1.设置用户相关信息
		textView_followers.setText(weiboEntity.getFollowers_count() + "");
		textView_nickname.setText(weiboEntity.getScreen_name());
		int reposts_count = 0;
		// Shows the largest repost count among candidates, starting from 0; counts 3, 10, 7 show
		// 10, and an empty list shows 0.
		for (int i = 0; i < weiboEntity.getStatuses().size(); i++) {
			Status status = weiboEntity.getStatuses().get(i);
			if (status.getReposts_count() > reposts_count) {
				reposts_count = status.getReposts_count();
			}
		}
		textView_forwards.setText(reposts_count + "");
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar,
				weiboEntity.getAvatar());

		// 2.设置默认信息
		if (!isAdd) {
			// Earlier picks come from the gift passed in the intent, not from the server reply.
			WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity.getGift();
			// 此处进行数据选择操作
			if (savedWeiboEntity.getStatuses().size() > 0) {
				// 1.设置状况显示
				Status savedStatus = savedWeiboEntity.getStatuses().get(0);
				linearLayout_status_result.setVisibility(View.VISIBLE);
				ImageDisplayUtile.getInstance().displayImage(imageView_status_img, savedStatus.getThumb_image_url());
				textView_status_summary.setText(savedStatus.getText());
				// 2.设置选项状况
				List<Status> statuses = weiboEntity.getStatuses();
				for (int i = 0; i < statuses.size(); i++) {
					Status status = statuses.get(i);
					// Matches by link; each non-matching item before a match writes the saved link
					// into the field and the match clears it. With candidates A, B and saved B, A
					// writes the link and B clears it. If nothing matches, the link stays in the
					// field; with no candidates the field is untouched.
					if (status.getLink().equals(savedStatus.getLink())) {
						status.setSelected(true);
						editText_status_link.setText("");
						break;
					} else {
						editText_status_link.setText(savedStatus.getLink());
					}
				}
			}
			if (savedWeiboEntity.getFollowers().size() > 0) {
				// 1.设置粉丝
				Follower savedFollower = savedWeiboEntity.getFollowers().get(0);
				linearLayout_fan_result.setVisibility(View.VISIBLE);
				ImageDisplayUtile.getInstance().displayAvatar(imageView_fan_avatar, savedFollower.getAvatar());
				textView_fan_nickname.setText(savedFollower.getScreen_name());
				// 2.设置备选
				List<Follower> followers = weiboEntity.getFollowers();
				for (int i = 0; i < followers.size(); i++) {
					Follower follower = followers.get(i);
					// Same rule as statuses, matching followers by screen name.
					if (follower.getScreen_name().equals(
							savedFollower.getScreen_name())) {
						follower.setSelected(true);
						editText_fan_nickname.setText("");
						break;
					} else {
						editText_fan_nickname.setText(savedFollower.getScreen_name());
					}
				}
			}
		}
		
		// The adapters get the same list objects whose selected flags were just set, so restored
		// picks show as selected.
		weiboFanAdapter.setDatas(weiboEntity.getFollowers(), false);
		weiboStatusAdapter.setDatas(weiboEntity.getStatuses(), false);
		// Copies only profile fields; the gift keeps its own statuses and followers so saved or
		// chosen picks are not overwritten by the candidate lists.
		WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity.getGift();
		savedWeiboEntity.setAvatar(weiboEntity.getAvatar());
		savedWeiboEntity.setFollowers_count(weiboEntity.getFollowers_count());
		savedWeiboEntity.setHomepage(weiboEntity.getHomepage());
		savedWeiboEntity.setScreen_name(weiboEntity.getScreen_name());
		savedWeiboEntity.setUid(weiboEntity.getUid());
	}

	// ////////////////////////////////////////微博授权////////////////////////////////////////////////
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid token is saved for later launches and then the data load starts; an invalid
			// one reports the returned code.
			oauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (oauth2AccessToken.isSessionValid()) {
				AccessTokenKeeper
						.writeAccessToken(getActivity(), oauth2AccessToken);
				showToast("授权成功");
				getSNSInfo();
			} else {
				String code = values.getString("code");
				showToast("授权失败：" + code);
				keyBack();
			}
		}

		@Override
		public void onCancel() {
			showToast("已取消授权");
			keyBack();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToast("授权失败：" + e.getMessage());
			keyBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO sign-in returns through this callback, so without forwarding here AuthListener is
		// never called.
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// ////////////////////////////////////////微博接口操作////////////////////////////////////////////////
	// 1.根据AccessToken获取用户信息
	private void getSNSInfo() {
		// Loads profile and candidates for the signed-in user with an empty code; the progress
		// dialog stays until a callback, success goes to setData, and failure only shows a toast,
		// leaving the lists empty.
		String uid = oauth2AccessToken.getUid();
		String code = "";
		String access_token = oauth2AccessToken.getToken();
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).WeiboSNSRequest(getTag(), code,
				uid, access_token, new OnResponse<WeiboEntity>() {

					@Override
					public void responseOk(WeiboEntity t) {
						CustomProgress.dismiss();
						setData(t);
					}

					@Override
					public void responseFail(String code, String msg) {
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	// 2.根据文章链接获取信息
	private void getLinkSNSInfo(String link) {
		// Fetches one status from a typed link; success replaces the gift's statuses with that
		// single status and fills the result panel.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).WeiboLinkSNSRequest(getTag(), link,
				new OnResponse<Status>() {

					@Override
					public void responseOk(Status t) {
						CustomProgress.dismiss();
						WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity
								.getGift();
						List<Status> statuses = new ArrayList<WeiboEntity.Status>();
						statuses.add(t);
						savedWeiboEntity.setStatuses(statuses);
						textView_status_summary.setText(t.getText());
						ImageDisplayUtile.getInstance().displayImage(imageView_status_img,
								t.getThumb_image_url());
					}

					// Reopens the status editor like a panel tap, hiding the result panel that the
					// complete handler showed; the gift's statuses stay empty, so save remains
					// refused.
					@Override
					public void responseFail(String code, String msg) {
						// 取得失败时回到链接输入状态
						isEditing = true;
						button_complete.setVisibility(View.VISIBLE);
						linearLayout_info.setVisibility(View.GONE);
						linearLayout_fan.setVisibility(View.GONE);
						linearLayout_status_result.setVisibility(View.GONE);
						linearLayout_status_link.setVisibility(View.VISIBLE);
						if (weiboStatusAdapter.getItemCount() > 0) {
							jRecyclerView_status.setVisibility(View.VISIBLE);
						}
						if (!weiboStatusAdapter.hasSelected()) {
							editText_status_link.requestFocus();
							editText_status_link.setFocusable(true);
							editText_status_link.setFocusableInTouchMode(true);
						}
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	// 3.获取粉丝信息
	private void getNickNameSNSInfo(String nickname) {
		// Fetches one follower by nickname with the user's uid and token; success replaces the
		// gift's followers with that single follower.
		String uid = oauth2AccessToken.getUid();
		String code = "";
		String access_token = oauth2AccessToken.getToken();
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).WeiboFanSNSRequest(getTag(), nickname,
				code, uid, access_token, new OnResponse<Follower>() {

					@Override
					public void responseOk(Follower t) {
						CustomProgress.dismiss();
						WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity
								.getGift();
						List<Follower> followers = new ArrayList<WeiboEntity.Follower>();
						followers.add(t);
						savedWeiboEntity.setFollowers(followers);
						textView_fan_nickname.setText(t.getScreen_name());
						ImageDisplayUtile.getInstance().displayAvatar(
								imageView_fan_avatar, t.getAvatar());
					}

					@Override
					public void responseFail(String code, String msg) {
						// 取得失败时回到昵称输入状态
						isEditing = true;
						button_complete.setVisibility(View.VISIBLE);
						linearLayout_info.setVisibility(View.GONE);
						linearLayout_status.setVisibility(View.GONE);
						linearLayout_fan_result.setVisibility(View.GONE);
						linearLayout_fan_nickname.setVisibility(View.VISIBLE);
						if (weiboFanAdapter.getItemCount() > 0) {
							jRecyclerView_fan.setVisibility(View.VISIBLE);
						}
						if (!weiboFanAdapter.hasSelected()) {
							editText_fan_nickname.requestFocus();
							editText_fan_nickname.setFocusable(true);
							editText_fan_nickname.setFocusableInTouchMode(true);
						}
						CustomProgress.dismiss();
						showToast(msg);
					}
				});
	}

	// ////////////////////////////////////////添加和修改卡片////////////////////////////////////////////////
	// 4.添加card，返回成功后，结束当前Activity
	private void addCard() {
		// Sends only the WeiboEntity; success closes with MY_DATA_REFRESH so the calling screen
		// reloads, and failure keeps this screen open with a toast.
		CustomProgress.show(getActivity());
		WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity.getGift();
		JApi.getInstance(getActivity()).AddWeiboGiftsRequest(getTag(),
				savedWeiboEntity, new OnResponse<GiftEntity>() {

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

	// 5.修改card，返回成功后，结束当前Activity
	private void modifyCard() {
		// Sends the existing id, hidden flag and display order as strings made by concatenation,
		// so an edit keeps the card's visibility and position; success closes with the refresh
		// result.
		CustomProgress.show(getActivity());
		String gift_id = giftEntity.getGift_id() + "";
		String isHide = giftEntity.getIs_hide() + "";
		WeiboEntity savedWeiboEntity = (WeiboEntity) giftEntity.getGift();
		String display_order = giftEntity.getDisplay_order() + "";
		JApi.getInstance(getActivity()).ModifyWeiboGiftsRequest(getTag(),
				gift_id, isHide, display_order, savedWeiboEntity,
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
