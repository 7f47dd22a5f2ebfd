/*
 * Shows another user's profile page: a square photo album, a header with avatar, identity,
 * nickname and "useful" count, and a list of resume items. initView wires the views and listeners,
 * then starts the refresh layout; onRefresh calls loadData, whose success callback passes the
 * fetched UserInfoEntity to setData, which fills the header, album flipper, list adapter and share
 * popup. The message, album, endorsement and share actions depend on that loaded entity. Tapping
 * "useful" posts a record, refreshes the page and sends a greeting chat message. A scroll listener
 * fades the album cover and shadow and moves the header and album as the list scrolls.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.IMChatAdapter;
import com.velsadex.adapter.ResumeListAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ShareProfilePopup;
import com.velsadex.custom.ShowImagePopup;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.DoubanEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.MyUserInfoEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.entity.ReportEntity;
import com.velsadex.entity.SkillEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.entity.WeixinEntity;
import com.velsadex.entity.ZhihuEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

/**
 * Acts as its own list item click handler, refresh handler and image click handler for the
 * adapter, so the callbacks below are all driven from the views set up in initView.
 */
public class ResumeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RefreshLayout.OnRefreshListener, IMChatAdapter.OnImageClick {
	/**
	 * Profile owner's id, read from the intent; it is passed to the user info, useful and report
	 * requests.
	 */
	private String uid = "";
	/**
	 * When true, the message button only goes back, rather than opening a new chat screen for this
	 * user.
	 */
	private boolean fromChat = false;// 是否来自聊天界面
	/**
	 * Null until the first successful load; setData stores it, and later loads replace it.
	 */
	private UserInfoEntity userInfoEntity;

	private RefreshLayout refreshLayout;
	private LinearLayout linearLayout_header;

	private ShareProfilePopup shareProfilePopup;
	private ShowImagePopup showImagePopup;

	private Button button_useful;
	private ImageView imageView_shadow;

	private ViewFlipper viewFlipper;

	private FrameLayout frameLayout_album;
	private ImageView imageView_cover;

	private ResumeListAdapter resumeListAdapter;

	private ImageView imageView_avatar;// 头像
	private TextView textView_identity;// 身份
	private TextView textView_nickname;// 昵称
	private TextView textView_useful;// 有用数量

	@Override
	public void initView() {
		setContentView(R.layout.activity_resume_detail);

		// getStringExtra returns null if the caller put no "uid" extra, replacing the empty
		// default.
		uid = getIntent().getStringExtra("uid");
		fromChat = getIntent().getBooleanExtra("fromChat", false);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_resume_detail);
		linearLayout_header = (LinearLayout) findViewById(R.id.linearlayout_resume_detail_header);
		button_useful = (Button) findViewById(R.id.button_resume_detail_useful);
		imageView_shadow = (ImageView) findViewById(R.id.imageview_resume_detail_shadow);
		frameLayout_album = (FrameLayout) findViewById(R.id.framelayout_resume_detail_album);
		imageView_cover = (ImageView) findViewById(R.id.imageview_resume_detail_album_cover);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_resume_detail_album);
		JRecyclerView jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_resume_detail);
		imageView_avatar = (ImageView) findViewById(R.id.imageview_resume_detail_avatar);
		textView_identity = (TextView) findViewById(R.id.textview_resume_detail_identity);
		textView_nickname = (TextView) findViewById(R.id.textview_resume_detail_nickname);
		textView_useful = (TextView) findViewById(R.id.textview_resume_detail_useful);

		showImagePopup = new ShowImagePopup(getActivity());
		shareProfilePopup = new ShareProfilePopup(getActivity());

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		resumeListAdapter = new ResumeListAdapter(getActivity());
		jRecyclerView.setLayoutManager(linearLayoutManager);
		jRecyclerView.setAdapter(resumeListAdapter);

		button_useful.setOnClickListener(this);

		resumeListAdapter.setOnImageClick(this);
		refreshLayout.setOnRefreshListener(this);
		jRecyclerView.setOnItemClickListener(this);
		// The scroll listener keeps its own running scroll total, so the same instance must stay
		// attached for the header and album effects to track correctly.
		jRecyclerView.addOnScrollListener(new OnScrollListener());

		findViewById(R.id.button_resume_detail_message).setOnClickListener(this);
		findViewById(R.id.imagebutton_resume_detail_back).setOnClickListener(this);
		findViewById(R.id.imagebutton_resume_detail_share).setOnClickListener(this);
		findViewById(R.id.imagebutton_resume_detail_report).setOnClickListener(this);

		// Needs frameLayout_album, which is looked up above, so it must run after the findViewById
		// calls.
		initAlbumView();

		// Starts the first load; onRefresh in this class is what calls loadData.
		refreshLayout.startRefreshing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_resume_detail_useful:
			// The record is posted for the profile owner's uid, not for the logged-in user.
			addUseful(uid);
			sendStatistics("use_click", "");
			break;
		case R.id.button_resume_detail_message:
			// Ignored until userInfoEntity has loaded, unless the page came from chat.
			if (fromChat) {
				keyBack();
			} else if (userInfoEntity != null) {
				Intent intent = new Intent(getActivity(), IMChatActivity.class);
				intent.putExtra("toUsername", userInfoEntity.getUser_id() + "");
				intent.putExtra("toNickname", userInfoEntity.getNickname());
				intent.putExtra("toAvatar", userInfoEntity.getAvatar());
				// The chat target id is the numeric user id turned into a string, the same form
				// used for the greeting message's receiver.
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.imagebutton_resume_detail_back:
			keyBack();
			break;
		case R.id.imagebutton_resume_detail_report:
			new AlertDialog.Builder(getActivity()).setPositiveButton("举报", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String message = "";
					// The report is always sent with an empty message; the dialog only asks for
					// confirmation.
					report(uid, message);
				}
			}).setNegativeButton("取消", null).setMessage("举报此人").show();
			break;
		case R.id.imagebutton_resume_detail_share:
			// The popup gets its data in setData, so sharing is refused until a load has
			// succeeded.
			if (shareProfilePopup.hasData()) {
				shareProfilePopup.showAtLocation((View) findViewById(R.id.framelayout_resume_detail), Gravity.CENTER, 0, 0);
			} else {
				showToast("请先等待数据获取完成");
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void keyBack() {
		// Back closes an open popup first, share before image, and leaves the screen only when
		// neither is showing.
		if (shareProfilePopup != null && shareProfilePopup.isShowing()) {
			shareProfilePopup.dismiss();
		} else if (showImagePopup != null && showImagePopup.isShowing()) {
			showImagePopup.dismiss();
		} else {
			super.keyBack();
		}
	}

	/**
	 * Builds a text message saying "哈喽，" followed by the receiver's nickname, with both sides'
	 * nicknames and avatars attached as attributes. The sender's values come from the locally
	 * stored info. The message is added to the local conversation before it is sent, and the send
	 * callback ignores success, progress and errors.
	 */
	private void sendFirstChatMsg(final String toNickname, final String toUsername, final String toAvatar) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(toUsername);
		EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
		MyUserInfoEntity.Info info = MyUserInfoUtile.getInstane(getActivity()).getInfo();
		emMessage.setAttribute("from_nickname", info.getNickname());
		emMessage.setAttribute("from_avatar", info.getAvatar());
		emMessage.setAttribute("to_nickname", toNickname);
		emMessage.setAttribute("to_avatar", toAvatar);
		TextMessageBody textMessageBody = new TextMessageBody("哈喽，" + toNickname);
		emMessage.addBody(textMessageBody);
		emMessage.setReceipt(toUsername);
		conversation.addMessage(emMessage);
		EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/**
	 * Reports a statistics event and then requests the user info for uid; both callbacks end the
	 * refresh animation.
	 */
	private void loadData() {
		sendStatistics("refreshOther_click", "");
		JApi.getInstance(getActivity()).UserInfoRequest(getTag(), uid, new OnResponse<UserInfoEntity>() {

			@Override
			public void responseOk(UserInfoEntity t) {
				refreshLayout.refreshingComplete();
				// The adapter is reset before setData refills it with the new data.
				resumeListAdapter.setRefresh();
				setData(t);
			}

			@Override
			public void responseFail(String code, String msg) {
				refreshLayout.refreshingComplete();
				showToast(msg);
			}
		});
	}

	/**
	 * Shows a progress dialog during the request and dismisses it in both callbacks.
	 */
	private void addUseful(String to_user_id) {
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).UsefulRecordsRequest(getTag(), to_user_id, new OnResponse<String>() {

			@Override
			public void responseOk(String t) {
				// Reloads the profile so the new useful count and the disabled button state come
				// from the server.
				refreshLayout.startRefreshing();
				CustomProgress.dismiss();
				if (userInfoEntity != null) {
					String toNickname = userInfoEntity.getNickname();
					String toUsername = userInfoEntity.getUser_id() + "";
					String toAvatar = userInfoEntity.getAvatar();
					// The greeting is sent only on success and only when the profile has loaded,
					// using the nickname, id and avatar from it.
					sendFirstChatMsg(toNickname, toUsername, toAvatar);
				}
			}

			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

	/**
	 * Called on every successful load, so each step replaces the previous contents rather than
	 * adding to them.
	 */
	private void setData(UserInfoEntity userInfoEntity) {
		this.userInfoEntity = userInfoEntity;
		IdentityListUtile.getInstane(getActivity()).setIdentity(textView_identity, userInfoEntity.getIdentity_id());
		textView_nickname.setText(userInfoEntity.getNickname());
		textView_useful.setText(userInfoEntity.getUseful_count() + "");
		// A non-zero useful_avaliable means the user may still tap the button. With 0, the button
		// shows "已点有用" in gray and is disabled, and the count text is disabled too.
		boolean isChoose = 0 != userInfoEntity.getUseful_avaliable();
		textView_useful.setEnabled(isChoose);
		button_useful.setText(isChoose ? "有用" : "已点有用");
		button_useful.setEnabled(isChoose);
		button_useful.setTextColor(isChoose ? getResources().getColor(android.R.color.white) : getResources()
				.getColor(android.R.color.darker_gray));
		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, userInfoEntity.getAvatar());
		// Clears the images from an earlier load so that a refresh does not duplicate them.
		viewFlipper.removeAllViews();
		List<AlbumEntity> albumEntities = userInfoEntity.getAlbumEntities();
		for (int i = 0; i < albumEntities.size(); i++) {
			AlbumEntity.PosterInfo posterInfo = albumEntities.get(i).getPosterInfo();
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imgUrl = posterInfo.getPoster_url();
			// The poster URL is preferred; the plain image URL is used only when the poster URL is
			// null or empty.
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = posterInfo.getImage_url();
			}
			ImageDisplayUtile.getInstance().displayImage(imageView, imgUrl);
			viewFlipper.addView(imageView);
		}
		// Auto-flips only with two or more images; with zero or one image, flipping is stopped.
		if (albumEntities.size() > 1) {
			viewFlipper.startFlipping();
		} else {
			viewFlipper.stopFlipping();
		}
		// The adapter gets the header layout along with the endorsement count and the list items.
		resumeListAdapter.init(getActivity(), linearLayout_header);
		resumeListAdapter.setEndorsement_count(userInfoEntity.getEndorsement_count());
		resumeListAdapter.setDatas(userInfoEntity.getGiftEntities(), false);
		// The share popup receives the "from city" subtitle built from the entity stored above.
		shareProfilePopup.setData(getSubTitle(), userInfoEntity.getNickname(), userInfoEntity.getAvatar(),
				userInfoEntity.getProfile_link());
	}

	private void report(String uid, String message) {
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).ReportsRequest(getTag(), uid, message, new OnResponse<String>() {

			@Override
			public void responseOk(String t) {
				CustomProgress.dismiss();
				showToast(t);
			}

			@Override
			public void responseFail(String code, String msg) {
				CustomProgress.dismiss();
				showToast(msg);
			}
		});
	}

	/** 设置相册尺寸为屏幕大小 */
	private void initAlbumView() {
		// Makes the album a square as wide as the screen; for example, a 1080-pixel-wide display
		// gives a 1080 by 1080 album.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		ViewGroup.LayoutParams layoutParams = frameLayout_album.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;// 相册的尺寸为屏幕大小
		frameLayout_album.setLayoutParams(layoutParams);
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the album header. All other rows map to adapter items one index lower, so
		// position 3 reads getItem(2).
		int viewType = resumeListAdapter.getItemViewType(position);

		if (viewType == ResumeListAdapter.ITEM_HEADER) {
			sendStatistics("album_click", "");
			Intent intent = new Intent(getActivity(), AlbumBrowseActivity.class);
			intent.putExtra("userInfoEntity", userInfoEntity);
			intent.putExtra("isEdited", false);
			startActivityForResult(intent, 1);
		} else {
			GiftEntity giftEntity = resumeListAdapter.getItem(position - 1);

			// 这些条目没有点击跳转
			if (viewType == GiftEntity.RESUME_TYPE_PERSONAL || viewType == GiftEntity.RESUME_TYPE_EDUCATION || viewType == GiftEntity.RESUME_TYPE_EXPERIENCE || viewType == GiftEntity.RESUME_TYPE_VALUES) {

			} else if (viewType == GiftEntity.RESUME_TYPE_WEIBO) {
				// The view type decides which entity class the item's gift holds, so each branch
				// casts to the matching type.
				WeiboEntity weiboEntity = (WeiboEntity) giftEntity.getGift();
				// Link rows open WebActivity with a fixed title only when their URL is non-empty;
				// otherwise the tap does nothing.
				if (!TextUtils.isEmpty(weiboEntity.getHomepage())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", weiboEntity.getHomepage());
					intent.putExtra("title", "微博");
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_WEIXIN) {
				WeixinEntity weixinEntity = (WeixinEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(weixinEntity.getArticle().getLink())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", weixinEntity.getArticle().getLink());
					intent.putExtra("title", "微信");
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_ENDORSEMENT) {
				// Endorsement rows always open the endorsement list for this user, with no link
				// check.
				Intent intent = new Intent(getActivity(), EndorsementActivity.class);
				intent.putExtra("id", userInfoEntity.getUser_id() + "");
				startActivity(intent);
			} else if (viewType == GiftEntity.RESUME_TYPE_DOUBAN) {
				DoubanEntity doubanEntity = (DoubanEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(doubanEntity.getHomepage())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", doubanEntity.getHomepage());
					intent.putExtra("title", "豆瓣");
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_ZHIHU) {
				ZhihuEntity zhihuEntity = (ZhihuEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(zhihuEntity.getHomepage())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", zhihuEntity.getHomepage());
					intent.putExtra("title", "知乎");
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_SKILL_IMAGE) {
				SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(skillEntity.getLink())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", skillEntity.getLink());
					// Skill rows use the skill's ability text as the page title instead of a fixed
					// label.
					intent.putExtra("title", skillEntity.getAbility());
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_SKILL) {
				SkillEntity skillEntity = (SkillEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(skillEntity.getLink())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", skillEntity.getLink());
					intent.putExtra("title", skillEntity.getAbility());
					startActivity(intent);
				}
			} else if (viewType == GiftEntity.RESUME_TYPE_REPORT) {
				ReportEntity reportEntity = (ReportEntity) giftEntity.getGift();
				if (!TextUtils.isEmpty(reportEntity.getLink())) {
					sendStatistics("link_click", "");
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", reportEntity.getLink());
					intent.putExtra("title", "媒体报道");
					startActivity(intent);
				}
			}
		}

	}

	private String getSubTitle() {
		// Returns an empty string when no city is found; otherwise, for a city C it gives "来自C的"
		// followed by the identity name for the user's identity id.
		String subTitle = "";
		String city = getCity();
		if (!TextUtils.isEmpty(city)) {
			subTitle = "来自" + city + "的" + IdentityListUtile.getInstane(getActivity()).getIdentity(userInfoEntity.getIdentity_id());
		}
		return subTitle;
	}

	// 获取城市用于显示在分享界面作用
	private String getCity() {
		// Takes the city from the first personal-type item; it stays empty when there is no
		// profile or no such item.
		String city = "";
		if (userInfoEntity != null) {
			List<GiftEntity> giftEntities = userInfoEntity.getGiftEntities();
			for (int i = 0; i < giftEntities.size(); i++) {
				if (GiftEntity.RESUME_TYPE_PERSONAL == giftEntities.get(i).getTypeInt()) {
					PersonalEntity personalEntity = (PersonalEntity) giftEntities.get(i).getGift();
					city = personalEntity.getCity();
					break;
				}
			}
		}
		return city;
	}

	@Override
	public void imageClick(String uri) {
		// Called by the adapter with an image URI and shows it full screen over the root frame
		// layout.
		showImagePopup.showImage(findViewById(R.id.framelayout_resume_detail), uri);
	}

	/**
	 * Turns vertical scroll into a fade of the album cover and shadow and into header and album
	 * offsets.
	 */
	private class OnScrollListener extends RecyclerView.OnScrollListener {

		/**
		 * Running sum of every dy since attachment, used as the list's scroll offset; it is never
		 * reset.
		 */
		private int scrollY = 0;
		private int albumHeight = 0;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			scrollY += dy;
			if (albumHeight == 0) {
				// Measured lazily on the first scroll, after layout has given the album its
				// height.
				albumHeight = frameLayout_album.getMeasuredHeight();
			}

			// The fraction of the album scrolled past. For example, an album 1080 pixels high with
			// scrollY 270 gives alpha 0.25, so the cover is a quarter opaque and the shadow three
			// quarters.
			float alpha = (float) (1.0 * scrollY / albumHeight);
			// Past the album height the alphas are no longer updated, so they keep the last values
			// set.
			if (albumHeight >= scrollY) {
				ViewHelper.setAlpha(imageView_cover, alpha);
				ViewHelper.setAlpha(imageView_shadow, 1 - alpha);
			}
			// Up to the adapter's header height, the header moves up by exactly the scroll amount
			// while the album moves down by 500 times alpha. At alpha 0.25 that is 125 pixels,
			// which makes the album scroll more slowly than the list.
			if (scrollY <= resumeListAdapter.getHeaderHeight()) {
				ViewHelper.setTranslationY(linearLayout_header, -scrollY);
				ViewHelper.setTranslationY(frameLayout_album, 500 * alpha);
			} else {
				// Past the header height the header is pinned fully off the top, and the album
				// keeps its last offset.
				ViewHelper.setTranslationY(linearLayout_header, -resumeListAdapter.getHeaderHeight());
			}
		}
	}

}
