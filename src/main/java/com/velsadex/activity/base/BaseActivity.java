/*
 * Base for the app's screens. onCreate hands setup to initView, the system back key and
 * subclasses' back buttons both end in keyBack, and onDestroy cancels every JApi request that was
 * sent with this instance's getTag.
 */
package com.velsadex.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.velsadex.net.JApi;

/**
 * 所有页面的基类：onCreate 里调用 initView，返回键走 keyBack，页面销毁时取消本页面的网络请求。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs inside onCreate, before onStart and onResume, so anything a subclass
		// builds there is ready when its onResume runs.
		initView();
	}

	/**
	 * 初始化界面，子类在这里 setContentView 并取得控件
	 */
	public void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	public BaseActivity getActivity() {
		return this;
	}

	/**
	 * 本页面的请求标签，每个页面实例各不相同
	 */
	public String getTag() {
		// The identity hash makes the tag differ between two open instances of the same screen, so
		// one closing does not cancel the other's requests.
		return getClass().getSimpleName() + "@" + System.identityHashCode(this);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 统计事件
	 */
	public void sendStatistics(String eventId, String label) {
		AVAnalytics.onEvent(this, eventId, label);
	}

	@Override
	public void onBackPressed() {
		// Sending the system back key through keyBack means a subclass that overrides keyBack
		// changes both the key and its own back buttons.
		keyBack();
	}

	/**
	 * 返回键的动作：关闭页面，已经设置的结果保持不变
	 */
	public void keyBack() {
		// Calls no setResult, so any result set earlier is what the caller receives.
		finish();
	}

	public void keyBack(int resultCode) {
		setResult(resultCode);
		finish();
	}

	public void keyBack(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the requests sent with this instance's tag.
		JApi.getInstance(this).cancelAll(getTag());
	}
}
