/*
 * Lists follower entries by screen name and avatar with a selection marker. hasSelected and
 * getSelectedItem scan the items in position order, so callers can check for, or fetch, a
 * selection without tracking it themselves.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.WeiboEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class WeiboFanAdapter extends RecyclerAdapter<WeiboEntity.Follower> {

	public WeiboFanAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Stops at the first selected item; an empty list returns false.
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
	 * Returns the first selected follower in position order, or null when none is selected, which
	 * hasSelected can rule out beforehand.
	 */
	public WeiboEntity.Follower getSelectedItem() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return getItem(i);
			}
		}
		return null;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_weibo_fan, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, WeiboEntity.Follower item, int position) {
		holder.setText(R.id.textview_weibo_fan, item.getScreen_name());
		// The marker is disabled for selected followers and enabled otherwise.
		holder.getView(R.id.imageview_weibo_fan_selected).setEnabled(!item.isSelected());
		// Default avatar set before displayAvatar, so a reused row starts from it rather than
		// another follower's image.
		holder.setImageResource(R.id.imageview_weibo_fan, R.drawable.icon_default_avatar);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_weibo_fan);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getAvatar());
	}

}
