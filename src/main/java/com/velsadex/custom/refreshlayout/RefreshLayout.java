/*
 * Pull-to-refresh wrapper that remembers its refresh listener, so that startRefreshing can show
 * the spinner and call onRefresh itself.
 */
package com.velsadex.custom.refreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，内含一个子 View（列表）。下拉松手或 startRefreshing() 都会显示刷新并回调监听器，
 * 数据回来后调用 refreshingComplete() 收起。
 */
public class RefreshLayout extends SwipeRefreshLayout {

	public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
	}

	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

	public RefreshLayout(Context context) {
		super(context);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		super.setOnRefreshListener(listener);
		this.onRefreshListener = listener;
	}

	/** 主动刷新：显示刷新状态并回调 onRefresh */
	public void startRefreshing() {
		setRefreshing(true);
		// With no listener set, only the spinner is shown.
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void refreshingComplete() {
		setRefreshing(false);
	}

}
