/*
 * Shows the signed-in user's own resume: a square, flipping album above an avatar, identity,
 * nickname and a count, followed by a list of cards served by MyResumeListAdapter. A refresh
 * fetches the user info and fills the views and share popup through setData. It then asks for the
 * newest endorsement message and attaches it to the endorsement card. Tapping a real card opens a
 * dialog to pin, edit or delete it; tapping an empty placeholder card opens the matching editor or
 * sends a WeChat invitation. Every editor is started with request code 1, and a MY_DATA_REFRESH
 * result triggers another refresh unless the user has logged out.
 */
package com.velsadex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velsadex.R;
import com.velsadex.activity.base.BaseActivity;
import com.velsadex.adapter.IMChatAdapter;
import com.velsadex.adapter.MyResumeListAdapter;
import com.velsadex.custom.CustomProgress;
import com.velsadex.custom.ShareProfilePopup;
import com.velsadex.custom.ShowImagePopup;
import com.velsadex.custom.jrecyclerview.JRecyclerView;
import com.velsadex.custom.refreshlayout.RefreshLayout;
import com.velsadex.entity.AlbumEntity;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.entity.GiftEntity;
import com.velsadex.entity.MessageEntity;
import com.velsadex.entity.PersonalEntity;
import com.velsadex.entity.UserInfoEntity;
import com.velsadex.net.JApi;
import com.velsadex.net.OnResponse;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.MyUserInfoUtile;
import com.velsadex.utile.SharedPreferencesUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyResumeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnRefreshListener , IMChatAdapter.OnImageClick{

    /**
     * Pinning sets a card's display order to the current time in seconds plus this value, so a
     * card pinned later always gets a larger value than one pinned earlier.
     */
    private static final long ADD_TO_TOP = 3153600000L;  //置顶时在当前时间(秒)上增加的数值


	/**
	 * 在我的简历页面进行了编辑操作，需要刷新数据
	 */
	public static final int MY_DATA_REFRESH = 0x4371;
	private RefreshLayout refreshLayout;
	private JRecyclerView jRecyclerView;
	private MyResumeListAdapter myResumeListAdapter;

	private LinearLayoutManager linearLayoutManager;

	private LinearLayout linearLayout_header;
	private FrameLayout frameLayout_album;

	private ViewFlipper viewFlipper;

	private ImageView imageView_avatar;
	private TextView textView_identity;
	private TextView textView_nickname;
	private TextView textView_useful;

	/**
	 * Latest user info from the server; null until the first load succeeds, which is why the
	 * add-card button checks it. Read by the album launch, getSubTitle, getCity and the WeChat
	 * share.
	 */
	private UserInfoEntity userInfoEntity;

	private ImageView imageView_shadow;
	private ImageView imageView_cover;

	/**
	 * Both popups are closed by keyBack before the activity itself handles back.
	 */
	private ShareProfilePopup shareProfilePopup;
	private ShowImagePopup showImagePopup;

    /**
     * Created anew by register2WECHAT each time the endorsement placeholder is tapped, then used
     * by share2WECHAT.
     */
    private IWXAPI iwxapi;

    @Override
	public void initView() {
		setContentView(R.layout.activity_my_resume_detail);

		// When isFirst is true, the first-visit hint is shown and the flipper is not given the
		// white background set below.
		boolean isFirst = getIntent().getBooleanExtra("isFirst", false);

		findViewById(R.id.textview_my_resume_detail_firstshow).setVisibility(
				isFirst ? View.VISIBLE : View.GONE);
		linearLayout_header = (LinearLayout) findViewById(R.id.linearlayout_my_resume_detail_header);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout_my_resume_detail);
		imageView_shadow = (ImageView) findViewById(R.id.imageview_my_resume_detail_shadow);
		imageView_cover = (ImageView) findViewById(R.id.imageview_my_resume_detail_album_cover);
		frameLayout_album = (FrameLayout) findViewById(R.id.framelayout_my_resume_detail_album);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_my_resume_detail_album);
		jRecyclerView = (JRecyclerView) findViewById(R.id.jrecyclerview_my_resume_detail);

		imageView_avatar = (ImageView) findViewById(R.id.imageview_my_resume_detail_avatar);
		textView_identity = (TextView) findViewById(R.id.textview_my_resume_detail_identity);
		textView_nickname = (TextView) findViewById(R.id.textview_my_resume_detail_nickname);
		textView_useful = (TextView) findViewById(R.id.textview_my_resume_detail_useful);

		showImagePopup = new ShowImagePopup(getActivity());
		shareProfilePopup = new ShareProfilePopup(getActivity());

		if (!isFirst) {
			viewFlipper.setBackgroundColor(Color.WHITE);
		}

		linearLayoutManager = new LinearLayoutManager(getActivity());
		jRecyclerView.setLayoutManager(linearLayoutManager);
		myResumeListAdapter = new MyResumeListAdapter(getActivity());
		jRecyclerView.setAdapter(myResumeListAdapter);

		viewFlipper.setOnClickListener(this);

		refreshLayout.setOnRefreshListener(this);
		myResumeListAdapter.setOnImageClick(this);
		jRecyclerView.setOnItemClickListener(this);
		// Drives the album fade and header shift while the list scrolls; see OnScrollListener.
		jRecyclerView.addOnScrollListener(new OnScrollListener());

		findViewById(R.id.button_my_resume_detail_manage).setOnClickListener(
				this);
		findViewById(R.id.button_my_resume_detail_addcard).setOnClickListener(
				this);

		findViewById(R.id.imagebutton_my_resume_detail_back).setOnClickListener(this);
		findViewById(R.id.imagebutton_my_resume_detail_share).setOnClickListener(this);
		findViewById(R.id.imagebutton_my_resume_detail_setting).setOnClickListener(this);

		// Must run after viewFlipper is found, since it resizes that view's layout params.
		initAlbumView();

		// Starts the first load; onRefresh, registered above as the listener, is what runs
		// loadData.
		refreshLayout.startRefreshing();// 主动触发刷新
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused and each case sets its own target. All screens use request code 1,
		// and onActivityResult handles their results without checking that code.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button_my_resume_detail_manage:// 修改
			intent.setClass(getActivity(), ModifyCardsActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.button_my_resume_detail_addcard:// 添加
			// User info arrives asynchronously, so until the first load succeeds this tap does
			// nothing.
			if (userInfoEntity != null) {
				intent.setClass(getActivity(), AddGiftActivity.class);
				intent.putExtra("userInfoEntity", userInfoEntity);
				intent.putExtra("subTitle", getSubTitle());
				startActivityForResult(intent, 1);
			}
			break;

        case R.id.imagebutton_my_resume_detail_back://返回

                keyBack();
            
            break;
        case R.id.imagebutton_my_resume_detail_setting://设置
        
            startActivityForResult(new Intent(getActivity(), SettingActivity.class), 1);

            break;
        case R.id.imagebutton_my_resume_detail_share://分享
            // Until the profile has been handed to the popup, a toast asks the user to wait
            // instead.
            if (shareProfilePopup.hasData()) {
                shareProfilePopup.showAtLocation((View) findViewById(R.id.framelayout_my_resume_detail), Gravity.CENTER, 0, 0);
            }else {
                showToast("请先等待数据获取完成");
            }
            
            break;

		default:
			break;
		}
	}

	@Override
	public void keyBack() {
		// Back closes the share popup first, then the image popup, and only leaves through the
		// base class when neither is showing.
		if (shareProfilePopup != null && shareProfilePopup.isShowing()) {
			shareProfilePopup.dismiss();
		} else if (showImagePopup != null && showImagePopup.isShowing()) {
			showImagePopup.dismiss();
		} else {
			super.keyBack();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
        // On success the spinner stops, the adapter is flagged, the endorsement lookup starts and
        // the views are filled from the new info. On failure only the spinner stops and the server
        // message is shown.
        sendStatistics("refresh_click","");
		String uid = MyUserInfoUtile.getInstane(getActivity()).getUid();
		JApi.getInstance(getActivity()).UserInfoRequest(getTag(), uid,
				new OnResponse<UserInfoEntity>() {
					@Override
					public void responseOk(UserInfoEntity t) {
						refreshLayout.refreshingComplete();
						myResumeListAdapter.setRefresh();
						loadNewEndorsement();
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
	 * 加载是否有新的染料信息
	 */
	private void loadNewEndorsement() {
		// Dateline of the newest endorsement message seen so far, saved by setNewEndorsement. It
		// is empty on first use and is sent as the time argument of the message list request.
		String time = SharedPreferencesUtils.getInstance(getActivity())
				.getValueByKeyString("Endorsementtimestemp", "");
		String type = "4";
		JApi.getInstance(getActivity()).MessageListRequest(getTag(), "", "",
                time, "", type,
				new OnResponse<ArrayList<MessageEntity>>() {

					@Override
					public void responseOk(ArrayList<MessageEntity> t) {
						setNewEndorsement(t);
					}

					@Override
					public void responseFail(String code, String msg) {
						// Failures with code 207001 are silent; every other failure shows its
						// message.
						if (!"207001".equals(code)) {
							showToast(msg);
						}

					}
				});
	}

	/**
	 * 删除卡片
	 */
	private void deleteCard(String gift_id) {
		// A successful delete reloads the whole resume rather than removing the card locally, then
		// shows the server's reply text.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).DeleteGiftsRequest(getTag(), gift_id,
				new OnResponse<String>() {
					@Override
					public void responseOk(String t) {
						refreshLayout.startRefreshing();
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

	/**
	 * 修改卡片的展示顺序(置顶)
	 */
	private void modifyDisplayerOrder(String gift_id, String display_orderStr) {
		// As in deleteCard, success triggers a full refresh, so the new order comes from the
		// server; no toast is shown on success.
		CustomProgress.show(getActivity());
		JApi.getInstance(getActivity()).ModifyDisplayOrderRequest(getTag(),
				gift_id, display_orderStr, new OnResponse<String>() {
					@Override
					public void responseOk(String t) {
						refreshLayout.startRefreshing();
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
	 * 使用用户信息初始化界面
	 */
	private void setData(UserInfoEntity userInfoEntity) {
		// Stored first so that later taps, getSubTitle and sharing see the new data.
		this.userInfoEntity = userInfoEntity;

		IdentityListUtile.getInstane(getActivity()).setIdentity(
				textView_identity, userInfoEntity.getIdentity_id());
		textView_nickname.setText(userInfoEntity.getNickname());
		// A zero count shows a prompt to finish the resume instead of the number.
		if (userInfoEntity.getUseful_count() == 0) {
			textView_useful.setText("完成简历就可以获得此数值");
		} else {

			textView_useful.setText(userInfoEntity.getUseful_count() + "");
		}

		ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar,
				userInfoEntity.getAvatar());

		List<AlbumEntity> albumEntities = userInfoEntity.getAlbumEntities();
		// An empty album leaves the previous flipper children in place; a non-empty one replaces
		// all of them.
		if (albumEntities.size() > 0) {
			viewFlipper.removeAllViews();
			for (int i = 0; i < albumEntities.size(); i++) {
				AlbumEntity.PosterInfo posterInfo = albumEntities.get(i).getPosterInfo();
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imgUrl = posterInfo.getPoster_url();
				// The poster URL is preferred; the image URL is used only when the poster URL is
				// null or empty.
				if (TextUtils.isEmpty(imgUrl)) {
					imgUrl = posterInfo.getImage_url();
				}
				ImageDisplayUtile.getInstance().displayImage(imageView, imgUrl);
				viewFlipper.addView(imageView);
			}
			// A single image stays still; two or more images cycle.
			if (albumEntities.size() > 1) {
				viewFlipper.startFlipping();
			} else {
				viewFlipper.stopFlipping();
			}

		}

		// The header layout is handed to the adapter on every load, before the cards are set.
		myResumeListAdapter.init(getActivity(), linearLayout_header);
		myResumeListAdapter.setEndorsement_count(userInfoEntity
				.getEndorsement_count());
		myResumeListAdapter.setDatas(userInfoEntity.getGiftEntities(), false);

		// Hands the subtitle, nickname, avatar and profile link to the popup that the share button
		// opens.
		shareProfilePopup.setData(getSubTitle(), userInfoEntity.getNickname(),
				userInfoEntity.getAvatar(), userInfoEntity.getProfile_link());
	}

	/**
	 * 添加染料信息
	 */
	private void setNewEndorsement(List<MessageEntity> messageEntities) {
		// Only the first message is used: its dateline is saved for the next lookup, and its data
		// goes into the first endorsement card. An empty list changes nothing.
		if (messageEntities.size() <= 0) {
			return;
		}
		MessageEntity messageEntity = messageEntities.get(0);
		MessageEntity.MessageData messageData = messageEntity.getMessageData();
		String timeStemp = messageEntity.getDateline() + "";
		SharedPreferencesUtils.getInstance(getActivity()).putKVP(
				"Endorsementtimestemp", timeStemp);

		// Scans items up to getItemCount() - 1 and stops at the first endorsement card, updating
		// it in place and redrawing the list.
		for (int i = 0; i < myResumeListAdapter.getItemCount() - 1; i++) {
			GiftEntity giftEntity = myResumeListAdapter.getItem(i);
			if (GiftEntity.RESUME_TYPE_ENDORSEMENT == giftEntity.getTypeInt()) {// 背书卡片
				EndorsementEntity endorsementEntity = (EndorsementEntity) giftEntity
						.getGift();
				endorsementEntity.setMessageData(messageData);
				myResumeListAdapter.setRefresh();
				myResumeListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 修改卡片
	 */
	private void modifyCard(GiftEntity giftEntity) {
		// Maps each card type to its screen. The skill and image-skill types share one editor, and
		// the endorsement card opens the endorsement list. The card itself travels as the
		// giftEntity extra.
		int giftType = giftEntity.getTypeInt();
		Intent intent = new Intent();
		if (giftType == GiftEntity.RESUME_TYPE_PERSONAL) {
			intent.setClass(getActivity(), ModifyPersonalCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_EDUCATION) {
			intent.setClass(getActivity(), ModifyEducationCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_EXPERIENCE) {
			intent.setClass(getActivity(), ModifyExperienceCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_VALUES) {
			intent.setClass(getActivity(), ModifyValuesCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_SKILL_IMAGE
				|| giftType == GiftEntity.RESUME_TYPE_SKILL) {
			intent.setClass(getActivity(), ModifySkillCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_ZHIHU) {
			intent.setClass(getActivity(), ModifyZhihuCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_DOUBAN) {
			intent.setClass(getActivity(), ModifyDoubanCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_WEIXIN) {
			intent.setClass(getActivity(), ModifyWeiXinCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_WEIBO) {
			intent.setClass(getActivity(), ModifyWeiboCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_ENDORSEMENT) {
			intent.setClass(getActivity(), MyEndorsementActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_REPORT) {
			intent.setClass(getActivity(), ModifyReportCardActivity.class);
		} else if (giftType == GiftEntity.RESUME_TYPE_COMPUTER) {
			intent.setClass(getActivity(), ModifyComputerCardActivity.class);
		}

		intent.putExtra("giftEntity", giftEntity);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A logout ends this screen whatever the result; otherwise only MY_DATA_REFRESH reloads.
		if (!MyUserInfoUtile.getInstane(getActivity()).isLogin()) {// 检测用户是否已退出登录
			finish();
		} else {
			if (resultCode == MY_DATA_REFRESH) {// 刷新
				refreshLayout.startRefreshing();
			}
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		// The view type decides the action: the header opens the album browser, placeholder cards
		// start creating a card, and real cards open an action dialog.
		final int viewType = myResumeListAdapter.getItemViewType(position);
		if (viewType == MyResumeListAdapter.ITEM_HEADER) {// 相册
			sendStatistics("album_click","");
			Intent intent = new Intent(getActivity(), AlbumBrowseActivity.class);
			intent.putExtra("userInfoEntity", userInfoEntity);
			intent.putExtra("isEdited", true);
			startActivityForResult(intent, 1);
		} else {// 卡片
			// Adapter data is indexed one below the list position, matching the header row that
			// precedes the cards.
			final GiftEntity giftEntity = myResumeListAdapter.getItem(position - 1);
			if (viewType == GiftEntity.RESUME_TYPE_EMPTY) {// 添加页面的卡片
				String type = giftEntity.getType();
				if ("endorsement".equals(type)) { // 去往染料
                    // The spinner is shown before registering. Without an avatar, the invitation
                    // is sent at once with no thumbnail. Otherwise it waits for the avatar image,
                    // and a failed or cancelled load sends the invitation without one.
                    CustomProgress.show(getActivity());
				   if (register2WECHAT()) {
                        String imgUrl=userInfoEntity.getAvatar();
                        if (TextUtils.isEmpty(imgUrl)) {
                            CustomProgress.dismiss();
                            share2WECHAT(null);
                        }else {
                            ImageDisplayUtile.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                                
                                @Override
                                public void onLoadingStarted(String imageUri, View imageView) {
                                    
                                }
                                
                                @Override
                                public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
                                    CustomProgress.dismiss();
                                    share2WECHAT(null);
                                }
                                
                                @Override
                                public void onLoadingComplete(String imageUri, View imageView, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        CustomProgress.dismiss();
                                        share2WECHAT(bitmap);
                                    }
                                }
                                
                                @Override
                                public void onLoadingCancelled(String imageUri, View imageView) {
                                    CustomProgress.dismiss();
                                    share2WECHAT(null);
                                }
                            });
                        }
                    }else {
                        CustomProgress.dismiss();
                    }
				} else {// 去往其他卡片
					Intent intent = new Intent();
					if ("skill".equals(type)) {
						intent.setClass(getActivity(), ModifySkillCardActivity.class);
					} else if ("zhihu".equals(type)) {
						intent.setClass(getActivity(), ModifyZhihuCardActivity.class);
					} else if ("douban".equals(type)) {
						intent.setClass(getActivity(), ModifyDoubanCardActivity.class);
					} else if ("mp_weixin".equals(type)) {
						intent.setClass(getActivity(), ModifyWeiXinCardActivity.class);
					} else if ("weibo".equals(type)) {
						intent.setClass(getActivity(), ModifyWeiboCardActivity.class);
					} else if ("values".equals(type)) {
						intent.setClass(getActivity(), ModifyValuesCardActivity.class);
					} else if ("personal".equals(type)) {
						intent.setClass(getActivity(), ModifyPersonalCardActivity.class);
					} else if ("education".equals(type)) {
						intent.setClass(getActivity(), ModifyEducationCardActivity.class);
					} else if ("experience".equals(type)) {
						intent.setClass(getActivity(), ModifyExperienceCardActivity.class);
					} else if ("video".equals(type)) {// 视频
						showToast("该功能尚未开启");
						intent = null;
					} else if ("computer".equals(type)) {// 计算机
						intent.setClass(getActivity(), ModifyComputerCardActivity.class);
					} else if ("report".equals(type)) {
						intent.setClass(getActivity(), ModifyReportCardActivity.class);
					}
					if (intent!=null) {
                        startActivityForResult(intent, 1);
                    }
					
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				if (position!=0) {
					builder.setNegativeButton("置顶", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Example: at t seconds since the epoch, the order sent is t +
							// 3153600000, passed as a string along with the card id.
							long display_order = System.currentTimeMillis() / 1000
									+ ADD_TO_TOP;
							modifyDisplayerOrder(giftEntity.getGift_id() + "", display_order + "");
						}
					});
				}
				
				builder.setPositiveButton("编辑",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								modifyCard(giftEntity);
							}
						});
				// Endorsement cards get pin and edit but no delete button.
				if (viewType != GiftEntity.RESUME_TYPE_ENDORSEMENT) {// 背书卡片不可删除
					builder.setNeutralButton("删除",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteCard(giftEntity.getGift_id() + "");
								}
							});
				}
				builder.setMessage("对卡片进行操作").show();
			}

		}
	}

	/**
	 * 根据屏幕宽度初始化相册
	 */
	private void initAlbumView() {
		// Makes the album a square as wide as the screen; for example, a 1080-pixel-wide display
		// gives a 1080 by 1080 flipper.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = viewFlipper.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		viewFlipper.setLayoutParams(layoutParams);
	}

	private void share2WECHAT(Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
        // Needs userInfoEntity to be loaded. The endorsing link, a title built from the nickname
        // and an optional avatar thumbnail make up a web page message.
        webpage.webpageUrl = userInfoEntity.getEndorsing_link();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = userInfoEntity.getNickname() + " 特意邀请您来为他背书";
		msg.description = "有身份的人都在这里";
		if (bitmap != null) {
		    msg.setThumbImage(bitmap);
		}
		

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, and the session scene
		// sends the message to a single chat.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		iwxapi.sendReq(req);
	}

	/**
	 * Creates a new API object on each call. It returns false, after a toast, when WeChat is not
	 * installed or registration fails.
	 */
	private boolean register2WECHAT() {
		boolean res = true;
		String appId = "YOUR_WECHAT_APP_ID";
		iwxapi = WXAPIFactory.createWXAPI(getActivity(), appId, true);
		if (!iwxapi.isWXAppInstalled()) {
			showToast("没有安装微信，无法让大大背书了");
			res = false;
		} else {
			if (!iwxapi.registerApp(appId)) {
				showToast("注册到微信失败");
				res = false;
			}
		}
		return res;
	}

	private class OnScrollListener extends RecyclerView.OnScrollListener {

		/**
		 * scrollY is the running sum of dy since the last reset. albumHeight is re-read on each
		 * scroll while it is still 0.
		 */
		private int scrollY = 0;
		private int albumHeight = 0;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			scrollY += dy;
			if (albumHeight == 0) {
				albumHeight = frameLayout_album.getMeasuredHeight();
			}
			// Example: albumHeight 600 and scrollY 150 give alpha 0.25. The cover becomes 25%
			// opaque and the shadow 75%, and if 150 is within the header height the album shifts
			// down 125 px while the header moves up 150 px.
			float alpha = (float) (1.0 * scrollY / albumHeight);
			// Past the album height the fade stops updating and keeps its last values.
			if (albumHeight >= scrollY) {
				ViewHelper.setAlpha(imageView_cover, alpha);
				ViewHelper.setAlpha(imageView_shadow, 1 - alpha);
			}
			// The header follows the scroll until it has moved its full height, then stays at that
			// offset.
			if (scrollY <= myResumeListAdapter.getHeaderHeight()) {
				ViewHelper.setTranslationY(linearLayout_header, -scrollY);
				ViewHelper.setTranslationY(frameLayout_album, 500 * alpha);
			} else {
				ViewHelper.setTranslationY(linearLayout_header,
						-myResumeListAdapter.getHeaderHeight());
			}
			// When the first row is fully visible again, both views return to place and the summed
			// offset restarts at 0.
			if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
				ViewHelper.setTranslationY(linearLayout_header, 0);
				ViewHelper.setTranslationY(frameLayout_album, 0);
				scrollY = 0;
			}
		}
	}

    @Override
    public void imageClick(String url) {
        // Called by the adapter when a card image is tapped.
        showImagePopup.showImage(findViewById(R.id.framelayout_my_resume_detail), url);
    }
    
    /**
     * Example: city X gives 来自X的 followed by the identity name. A missing personal card or an
     * empty city gives an empty string. The identity lookup is reached only when a city was found,
     * which requires loaded user info.
     */
    private String getSubTitle() {
        String subTitle="";
        String city=getCity();
        if (!TextUtils.isEmpty(city)) {
            subTitle="来自"+city+"的"+IdentityListUtile.getInstane(getActivity()).getIdentity(userInfoEntity.getIdentity_id());
        }
        return subTitle;
    }
    
    /**
     * Reads the city from the first personal card. It returns an empty string when user info is
     * not loaded or no such card exists.
     */
    private String getCity() {
        String city="";
        if (userInfoEntity!=null) {
            List<GiftEntity> giftEntities = userInfoEntity.getGiftEntities();
            for (int i = 0; i < giftEntities.size(); i++) {
                if (GiftEntity.RESUME_TYPE_PERSONAL==giftEntities.get(i).getTypeInt()) {// 个人信息卡片
                    PersonalEntity personalEntity =(PersonalEntity) giftEntities.get(i).getGift();
                    city=personalEntity.getCity();
                    break;
                }
            }
        }
        return city;
    }
}
