/*
 * Holds one row's view and caches child lookups by id in a SparseArray, so repeated binds skip
 * findViewById. Each setter fetches its child through getView and uses it as the expected widget
 * type.
 */
package com.velsadex.custom.jrecyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一行的 ViewHolder：按 id 查找子 View 并缓存，附带常用的设置方法。
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();

	/**
	 * @param context 创建它的适配器的 Context（子 View 自带 Context，这里不另存）
	 */
	public RecyclerHolder(View itemView, Context context) {
		super(itemView);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		// A null result is stored too, but get returns null for it, so a missing id is searched
		// again on each call.
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: a child of the wrong type fails with ClassCastException where the caller
		// assigns it.
		return (V) view;
	}

	public void setText(int viewId, CharSequence text) {
		TextView textView = getView(viewId);
		textView.setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resId);
	}

	public void setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView imageView = getView(viewId);
		imageView.setImageBitmap(bitmap);
	}

}
