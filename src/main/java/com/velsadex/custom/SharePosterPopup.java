package com.velsadex.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velsadex.R;
import com.velsadex.utile.ImageDisplayUtile;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 海报分享弹窗：与 ShareProfilePopup 同一布局与动画，分享海报地址到微信好友或朋友圈。
 */
@SuppressLint("InflateParams")
public class SharePosterPopup extends PopupWindow implements View.OnClickListener,View.OnTouchListener{

	/**
	 * 缩略图边长（微信限制缩略图大小）
	 */
	private static final int THUMB_SIZE = 150;

	private Activity activity;

	private ImageView imageView_bg;
	private LinearLayout linearLayout_item;

	private int screenHeight=0;

	private boolean isShowing=false;
	private boolean isDismissing=false;

	private String posterUrl="";
	private IWXAPI iwxapi;

	public SharePosterPopup(Activity activity) {
		this.activity=activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_profile_share, null,false);
		imageView_bg=(ImageView) view.findViewById(R.id.imageview_share_bg);
		linearLayout_item=(LinearLayout) view.findViewById(R.id.linearlayout_share);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setBackgroundDrawable(new ColorDrawable());
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view);
		// The ValueAnimators in showAtLocation and dismiss do all the motion.
		this.setAnimationStyle(0);

		DisplayMetrics dm =new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight=dm.heightPixels;

		imageView_bg.setOnTouchListener(this);
		view.findViewById(R.id.textview_share_cancel).setOnClickListener(this);
		view.findViewById(R.id.linearlayout_share_friend).setOnClickListener(this);
		view.findViewById(R.id.linearlayout_share_friend_circle).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linearlayout_share_friend_circle:
			loadAndShare(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.linearlayout_share_friend:
			loadAndShare(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.textview_share_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.dismiss();
		return true;
	}

	public void setData(String posterUrl){
		this.posterUrl=posterUrl;
	}

	/**
	 * With a poster URL the share waits for the poster load behind a progress dialog and uses a
	 * scaled copy as the thumbnail; a failed or cancelled load still shares, without one.
	 */
	private void loadAndShare(final int scene){
		if(!register2WECHAT()){
			return;
		}
		if(TextUtils.isEmpty(posterUrl)){
			share(null, scene);
			return;
		}
		CustomProgress.show(activity);
		ImageDisplayUtile.getInstance().loadImage(posterUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				CustomProgress.dismiss();
				share(null, scene);
			}

			@Override
			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
				CustomProgress.dismiss();
				share(loadedImage == null ? null : Bitmap.createScaledBitmap(loadedImage, THUMB_SIZE, THUMB_SIZE, true), scene);
			}

			@Override
			public void onLoadingCancelled(String imageUri,View view) {
				CustomProgress.dismiss();
				share(null, scene);
			}
		});
	}

	/**
	 * Sends the poster link to the given scene (a chat session or the timeline) and closes the
	 * popup.
	 */
	private void share(Bitmap thumbImage, int scene){
		WXMediaMessage msg=new WXMediaMessage();
		if (!TextUtils.isEmpty(posterUrl)) {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = posterUrl;
			msg.mediaObject = localWXWebpageObject;
		}
		msg.title = "我的极致简历海报";
		msg.description = "有身份的人都在这里";
		if(thumbImage!=null){
			msg.setThumbImage(thumbImage);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene=scene;
		req.message = msg;
		iwxapi.sendReq(req);
		this.dismiss();
	}

	/**
	 * True only when the client is installed and registration succeeds; otherwise a toast shows
	 * and nothing is sent.
	 */
	private boolean register2WECHAT(){
		iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
		if (iwxapi.isWXAppInstalled()){
			if(iwxapi.registerApp("YOUR_WECHAT_APP_ID")){
				return true;
			}else{
				Toast.makeText(activity, "注册到微信失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * Fades the backdrop out and slides the panel down over 300 ms; the window is removed when the
	 * slide ends. Calls during the slide are ignored.
	 */
	public void dismiss(){
		if(!isDismissing){
			isDismissing=true;
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f,0.0f);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setAlpha(imageView_bg, (Float)animation.getAnimatedValue());
				}
			});
			valueAnimator.start();
			valueAnimator= ValueAnimator.ofFloat(0.0f,screenHeight);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setTranslationY(linearLayout_item, (Float)animation.getAnimatedValue());
				}
			});
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}
				@Override
				public void onAnimationRepeat(Animator animation) {

				}
				@Override
				public void onAnimationEnd(Animator animation) {
					SharePosterPopup.super.dismiss();
					isDismissing=false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			valueAnimator.start();
		}
	}

	/**
	 * Shows the window, then fades the backdrop in and slides the panel up over 300 ms. A second
	 * call is ignored until the slide ends.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y){
		if(!isShowing){
			isShowing=true;
			super.showAtLocation(parent, gravity, x, y);
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setAlpha(imageView_bg, (Float)animation.getAnimatedValue());
				}
			});
			valueAnimator.start();
			valueAnimator= ValueAnimator.ofFloat(screenHeight,0.0f);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setTranslationY(linearLayout_item, (Float)animation.getAnimatedValue());
				}
			});
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}
				@Override
				public void onAnimationRepeat(Animator animation) {

				}
				@Override
				public void onAnimationEnd(Animator animation) {
					isShowing=false;
				}
				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
			valueAnimator.start();
		}
	}

}
