/*
 * ViewPager that ignores all swipe gestures: it neither intercepts nor handles touches, so the
 * current page changes only through setCurrentItem, and touches go to the page's own views.
 */
package com.velsadex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手势滑动翻页的 ViewPager：页面只随界面上的按钮（setCurrentItem）切换，触摸交给页面内容。
 */
public class JViewPager extends ViewPager {

	public JViewPager(Context context) {
		super(context);
	}

	public JViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets the child views receive every touch, including horizontal drags.
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false consumes nothing, so a touch that reaches the pager itself does not move
		// it.
		return false;
	}

}
