package com.velsadex.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局共用的加载进度框：同一时间只显示一个。
 */
public class CustomProgress {

	private static ProgressDialog progressDialog;

	/**
	 * Replaces a dialog that is still showing, so the new one belongs to the given screen.
	 */
	public static void show(Context context) {
		dismiss();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Does nothing when no dialog shows.
	 */
	public static void dismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
