/*
 * Lists status texts with a selection marker. hasSelected and getSelectedItem scan the items in
 * position order, so the caller can ask whether any status is selected and which one comes first.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.WeiboEntity;

public class WeiboStatusAdapter extends RecyclerAdapter<WeiboEntity.Status> {

	public WeiboStatusAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Returns true at the first selected status; false when none is selected or the list is empty.
	 */
	public boolean hasSelected() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * First selected status by position, or null if there is none.
	 */
	public WeiboEntity.Status getSelectedItem() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return getItem(i);
			}
		}
		return null;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_weibo_status, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, WeiboEntity.Status item, int position) {
		holder.setText(R.id.textview_weibo_status, item.getText());
		// The marker's enabled state is the inverse of the status's selected flag.
		holder.getView(R.id.imageview_weibo_status_selected).setEnabled(!item.isSelected());
	}

}
