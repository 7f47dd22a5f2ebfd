/*
 * Shows one image by URI in a full-screen popup over a background that fades in over 300 ms. A
 * touch on the image fades the background back out and closes the window when that fade ends. No
 * flag guards either path, so every call starts a new animator.
 */
package com.velsadex.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velsadex.R;
import com.velsadex.utile.ImageDisplayUtile;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint("InflateParams")
public class ShowImagePopup extends PopupWindow implements View.OnTouchListener {

	/**
	 * Holds the displayed picture and is the only view with a touch listener, so touches elsewhere
	 * do not close the popup.
	 */
	private ImageView imageView;
	/**
	 * The backdrop, whose alpha is animated between 0 and 1.
	 */
	private ImageView imageView_bg;

	@SuppressLint("InflateParams")
	public ShowImagePopup(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_show_image, null, false);
		imageView = (ImageView) view.findViewById(R.id.imageview_show_image);
		imageView_bg = (ImageView) view.findViewById(R.id.imageview_show_image_bg);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setBackgroundDrawable(new ColorDrawable());
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view);
		this.setAnimationStyle(0);
		imageView.setOnTouchListener(this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.dismiss();
		return true;
	}
	/**
	 * Fades the backdrop from 1 to 0 over 300 ms, and removes the window only in the end callback
	 * so the fade stays visible.
	 */
	public void dismiss() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewHelper.setAlpha(imageView_bg, (Float) animation.getAnimatedValue());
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
				// Goes to PopupWindow.dismiss, because calling the override would start a new
				// fade.
				ShowImagePopup.super.dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		valueAnimator.start();
	}

	/**
	 * Opens the window centred before loading the image into it, then fades the backdrop from 0 to
	 * 1.
	 */
	public void showImage(View parent, String uri) {
		super.showAtLocation(parent, Gravity.CENTER, 0, 0);
		ImageDisplayUtile.getInstance().displayImage(imageView,uri);
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewHelper.setAlpha(imageView_bg, (Float) animation.getAnimatedValue());
			}
		});
		valueAnimator.start();
	}

}
