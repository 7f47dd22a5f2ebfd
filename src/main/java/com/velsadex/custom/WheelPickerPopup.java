/*
 * Opens a bottom sheet with one ScrollerNumberPicker column for each list passed to setDatas, and
 * all columns share the screen width equally. Two parallel arrays hold each column's selected
 * index and text. They are updated when a scroll ends and passed to the listener's picker
 * callback, and the sure button passes them to done. The expected order is setOnPickerListener,
 * then setDatas, then an optional setDefaultSelect, then showAtLocation.
 */
package com.velsadex.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velsadex.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class WheelPickerPopup extends PopupWindow implements View.OnClickListener{
	
	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * The outer item layout slides on show and dismiss, and the inner items layout holds the
	 * picker columns.
	 */
	private LinearLayout linearLayout_item,linearLayout_items;
	
	private int screenHeight=0;
	private int screenWidth=0;
	
	private ArrayList<ScrollerNumberPicker> scrollerNumberPickers = new ArrayList<ScrollerNumberPicker>();
	
	/**
	 * Indexed by column, so positions[i] and values[i] describe the column built from datas[i].
	 */
	private int[] positions;
	private String[] values;
	
	public WheelPickerPopup(Activity activity) {
		this.activity=activity;
		layoutInflater=LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.popup_wheel_picker, null,false);
		linearLayout_item=(LinearLayout) view.findViewById(R.id.linearlayout_wheel_picker);
		linearLayout_items=(LinearLayout) view.findViewById(R.id.linearlayout_wheel_picker_items);
		
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setBackgroundDrawable(new ColorDrawable());
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(view);
		this.setAnimationStyle(0);
		
		DisplayMetrics dm =new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight=dm.heightPixels;
		screenWidth=dm.widthPixels;
		
		view.findViewById(R.id.textview_wheel_picker_sure).setOnClickListener(this);
	}
	
	public void setOnPickerListener(OnPickerListener onPickerListener){
		this.onPickerListener=onPickerListener;
	}
	private OnPickerListener onPickerListener;
	/**
	 * picker reports the selection after a scroll ends or on request at show time, and done
	 * reports it when the sure button is pressed.
	 */
	public interface OnPickerListener{
		public void picker(int[] positions,String[] values);
		public void done(int[] positions,String[] values);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_wheel_picker_sure:
			// Goes through onPickerListener without a null check, so a listener must be set before
			// the button can be pressed.
			onPickerListener.done(positions, values);
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setDatas(ArrayList<String>... datas){
		scrollerNumberPickers.clear();
		linearLayout_items.removeAllViews();
		positions = new int[datas.length];
		values = new String[datas.length];
		int width=screenWidth/datas.length;
		for(int i=0;i<datas.length;i++){
			// A final copy of i, so each column's listener writes to its own slot in the arrays.
			final int index=i;
			View view= layoutInflater.inflate(R.layout.view_wheel_picker, null, false);
			final ScrollerNumberPicker scrollerNumberPicker=(ScrollerNumberPicker) view.findViewById(R.id.scrollernumberpicker);
			scrollerNumberPicker.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			scrollerNumberPicker.setData(datas[i]);
			scrollerNumberPicker.setDefault(0);
			scrollerNumberPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
				@Override
				public void selecting(int position, String text) {
					
				}
				@Override
				public void endSelect(int position, String text) {
					// Reads the selection back from the picker rather than using the callback
					// arguments. runOnUiThread then delivers the listener call on the UI thread.
					positions[index]=scrollerNumberPicker.getSelected();
					values[index]=scrollerNumberPicker.getSelectedText();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onPickerListener.picker(positions, values);
						}
					});
				}
			});
			scrollerNumberPickers.add(scrollerNumberPicker);
			linearLayout_items.addView(scrollerNumberPicker);
			// Seeds the arrays with each column's selection right after setDefault(0), so they are
			// filled before any scroll happens.
			positions[index]=scrollerNumberPicker.getSelected();
			values[index]=scrollerNumberPicker.getSelectedText();
		}
	}
	
	/**
	 * Needs at least one position for each built column, because extra values are ignored and too
	 * few throw ArrayIndexOutOfBoundsException. The stored arrays are refreshed from what each
	 * picker reports after the change.
	 */
	public void setDefaultSelect(int... positions){
		for(int i=0;i<scrollerNumberPickers.size();i++){
			scrollerNumberPickers.get(i).setDefault(positions[i]);
			this.positions[i]=scrollerNumberPickers.get(i).getSelected();
			this.values[i]=scrollerNumberPickers.get(i).getSelectedText();
		}
	}
	
	public void dismiss(){
		// Slides the panel down by half the screen height, for example 1920 / 2 = 960 px, and
		// closes the window only when that slide ends.
		ValueAnimator valueAnimator= ValueAnimator.ofFloat(0.0f,screenHeight/2);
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
				WheelPickerPopup.super.dismiss();
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		valueAnimator.start();
	}
	private void showPopAnimation() {
		// Integer division comes first, so an odd height such as 1921 gives a start offset of 960
		// px.
		ValueAnimator valueAnimator= ValueAnimator.ofFloat(screenHeight/2,0.0f);
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewHelper.setTranslationY(linearLayout_item, (Float)animation.getAnimatedValue());
			}
		});
		valueAnimator.start();
	}
	/**
	 * Opens the sheet at the bottom of the screen. When asked to, it reports the current selection
	 * at once, skipping the call when no listener is set.
	 */
	public void showAtLocation(View parent,boolean needCallListener){
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		if(needCallListener && onPickerListener!=null)
			onPickerListener.picker(positions, values);
	}
	
	/**
	 * Shows the window before starting the slide-up so that the panel is attached when its
	 * translation is set.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y){
		super.showAtLocation(parent, gravity, x, y);
		showPopAnimation();
	}

}
