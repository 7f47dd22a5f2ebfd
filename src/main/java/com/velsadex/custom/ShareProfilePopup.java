/*
 * Shows a full-screen share sheet whose background fades in while the share panel slides up from
 * the bottom edge of the screen. Tapping the background or the cancel text plays the reverse
 * animation and then closes the window. Each share button first registers with WeChat, which
 * stores the API handle that the share methods use. It then loads the avatar as an optional
 * thumbnail and sends a webpage message to a chat or to the timeline. Call setData before showing,
 * because the share methods read the strings it stores at send time.
 */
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

@SuppressLint("InflateParams")
public class ShareProfilePopup extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	
	private Activity activity;
	private LayoutInflater layoutInflater;
	
	/**
	 * Its alpha runs from 0 to 1 on show and from 1 to 0 on dismiss, and any touch on it closes
	 * the popup.
	 */
	private ImageView imageView_bg;
	/**
	 * The share panel, moved vertically between 0 and screenHeight pixels so that it starts and
	 * ends fully below the visible area.
	 */
	private LinearLayout linearLayout_item;
	
	/**
	 * Read once in the constructor, so a later rotation does not update the slide distance.
	 */
	private int screenHeight=0;
	private int screenWidth=0;
	
	/**
	 * These flags are set when an animation starts and cleared in its end callback, so repeated
	 * calls within the 300 ms run are ignored.
	 */
	private boolean isShowing=false;
	private boolean isDismissing=false;
	
	/**
	 * These default to empty, so hasData is false and every optional message field is skipped
	 * until setData supplies values.
	 */
	private String subTitle="";
	private String nickname="";
	private String avatarUrl="";
	private String profileUrl="";
	/**
	 * Replaced on every share click by register2WECHAT, and read by share2Friend and
	 * share2FriendCircle, which run only after it has been set.
	 */
	private IWXAPI iwxapi;
	
	public ShareProfilePopup(Activity activity) {
		this.activity=activity;
		layoutInflater=LayoutInflater.from(activity);
		// Inflating with a null root drops the root's layout params, and the MATCH_PARENT width
		// and height set below size the window instead.
		View view = layoutInflater.inflate(R.layout.popup_profile_share, null,false);
		imageView_bg=(ImageView) view.findViewById(R.id.imageview_share_bg);
		linearLayout_item=(LinearLayout) view.findViewById(R.id.linearlayout_share);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setBackgroundDrawable(new ColorDrawable());
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view);
		// Style 0 turns off the window's own animation, so only the ValueAnimators in
		// showAtLocation and dismiss move the views.
		this.setAnimationStyle(0);
		
		DisplayMetrics dm =new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight=dm.heightPixels;
		screenWidth=dm.widthPixels;
		
		imageView_bg.setOnTouchListener(this);
		view.findViewById(R.id.textview_share_cancel).setOnClickListener(this);
		view.findViewById(R.id.linearlayout_share_friend).setOnClickListener(this);
		view.findViewById(R.id.linearlayout_share_friend_circle).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// Both share buttons follow the same flow. After a successful registration, an empty
		// avatarUrl shares at once without a thumbnail. Otherwise a progress dialog covers the
		// image load, and a failed or cancelled load still shares, without a thumbnail.
		switch (view.getId()) {
		case R.id.linearlayout_share_friend_circle:
			if(register2WECHAT()){
				if(!TextUtils.isEmpty(avatarUrl)){
					CustomProgress.show(activity);
					ImageDisplayUtile.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							CustomProgress.dismiss();
							share2FriendCircle(null);
						}

						@Override
						public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
							// Only a non-null bitmap closes the progress dialog and sends the
							// share, and a null result does neither.
							if(loadedImage!=null){
								CustomProgress.dismiss();
								share2FriendCircle(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,View view) {
							CustomProgress.dismiss();
							share2FriendCircle(null);
						}
					});
				}else{
					share2FriendCircle(null);
				}
			}
			break;
		case R.id.linearlayout_share_friend:
			if(register2WECHAT()){
				if(!TextUtils.isEmpty(avatarUrl)){
					CustomProgress.show(activity);
					ImageDisplayUtile.getInstance().loadImage(avatarUrl, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							CustomProgress.dismiss();
							share2Friend(null);
						}

						@Override
						public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
							if(loadedImage!=null){
								CustomProgress.dismiss();
								share2Friend(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,View view) {
							CustomProgress.dismiss();
							share2Friend(null);
						}
					});
				}else{
					share2Friend(null);
				}
			}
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
		// Every touch event on the background, including the first ACTION_DOWN, starts the
		// dismissal, and returning true consumes the event.
		this.dismiss();
		return true;
	}
	
	/**
	 * Stores the values as given, and they are read only when a share message is built.
	 */
	public void setData(String subTitle,String nickname,String avatarUrl,String profileUrl){
		this.subTitle=subTitle;
		this.nickname=nickname;
		this.avatarUrl=avatarUrl;
		this.profileUrl=profileUrl;
	}
	/**
	 * Only avatar, nickname and profile URL count here, so setData("a", "", "", "") still gives
	 * false.
	 */
	public boolean hasData(){
		return !TextUtils.isEmpty(this.avatarUrl) || !TextUtils.isEmpty(this.nickname) || !TextUtils.isEmpty(this.profileUrl);
	}
	
	/**
	 * Builds the chat share, attaching a webpage object only for a non-empty profileUrl. The title
	 * is the nickname followed by a fixed phrase, and the description is subTitle or a fixed
	 * fallback. The transaction id is the current millisecond time, and the sheet closes right
	 * after the request is sent.
	 */
	private void share2Friend(Bitmap thumbImage){
		WXMediaMessage msg=new WXMediaMessage();
		if (!TextUtils.isEmpty(profileUrl)) {
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = profileUrl;
			msg.mediaObject = webpageObject;
		}
		if(!TextUtils.isEmpty(nickname)){
			msg.title = nickname+" 的极致简历，你来看看";
		}
		if(!TextUtils.isEmpty(subTitle)){
			msg.description = subTitle;
		}else{
			msg.description = "有身份的人都在这里";
		}
		if(thumbImage!=null){
			msg.setThumbImage(thumbImage);
		}
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene=SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        iwxapi.sendReq(req);
        this.dismiss();
	}
	
    /**
     * Matches share2Friend except that it sets no title and targets WXSceneTimeline instead of a
     * single chat.
     */
    private void share2FriendCircle(final Bitmap thumbImage) {
        WXMediaMessage msg=new WXMediaMessage();
		if (!TextUtils.isEmpty(profileUrl)) {
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = profileUrl;
			msg.mediaObject = webpageObject;
		}
		if(!TextUtils.isEmpty(subTitle)){
			msg.description = subTitle;
		}else{
			msg.description = "有身份的人都在这里";
		}
		if(thumbImage!=null){
			msg.setThumbImage(thumbImage);
		}
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene=SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        iwxapi.sendReq(req);
        this.dismiss();
    }
    
    /**
     * Returns true only when WeChat is installed and registerApp succeeds. Each failing step shows
     * its own toast and returns false, and the share flow in onClick then stops.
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
	 * Runs two 300 ms animators side by side, one fading the background to 0 and one sliding the
	 * panel from 0 to screenHeight. Only the slide's end callback closes the window, so with a
	 * 1920 px screen the panel is 1920 px down when the window is removed.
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
					// Calls PopupWindow.dismiss directly, because this.dismiss is the animated
					// override and would start another animation.
					ShareProfilePopup.super.dismiss();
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
	 * Attaches the window first so the views exist, then fades the background in while sliding the
	 * panel from screenHeight back to 0.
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
