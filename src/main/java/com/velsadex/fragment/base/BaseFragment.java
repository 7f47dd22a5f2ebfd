/*
 * Creates the fragment's view once and reuses it. On the first onCreateView the inflater and
 * container are saved and the subclass's initView calls setContentView. On later calls the kept
 * view is detached from its old parent and returned again.
 */
package com.velsadex.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment 基类：onCreateView 里调用 initView，子类在 initView 中 setContentView 填充 contentView。
 * 视图只创建一次，页面被重新挂上时复用同一个 contentView。
 */
public abstract class BaseFragment extends Fragment {

	protected View contentView;

	private LayoutInflater inflater;

	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so on later calls the kept view must leave its old
		// container before the fragment attaches it again.
		if (contentView == null) {
			this.inflater = inflater;
			this.container = container;
			initView();
		} else if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		return contentView;
	}

	public void initView() {
	}

	public void setContentView(int layoutResID) {
		// Works only during initView, because inflater and container are set just before it and
		// are null earlier; attachToRoot false uses the container only for layout parameters.
		contentView = inflater.inflate(layoutResID, container, false);
	}

	public void showToast(String msg) {
		// getActivity is null once the fragment is detached, so call this only while attached.
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
