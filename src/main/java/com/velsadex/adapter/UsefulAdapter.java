/*
 * Binds message entities into rows showing the sender's nickname and avatar plus an unread dot,
 * with every row forced to a caller-supplied width. setItemWidth must be called before rows are
 * bound; until then itemWidth stays 0 and convert sets each row's width to 0.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.MessageEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class UsefulAdapter extends RecyclerAdapter<MessageEntity> {
	/**
	 * Row width in pixels, applied to each row's root layout on every bind.
	 */
	private int itemWidth = 0;
	
	public UsefulAdapter(Context mContext) {
		super(mContext);
	}
	
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_useful, parent, false);
	}
	
	@Override
	public void convert(RecyclerHolder holder, MessageEntity item, int position) {
		LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_useful);
		ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
		// Written on every bind because recycled views keep whatever layout params they had
		// before.
		layoutParams.width = itemWidth;
		linearLayout.setLayoutParams(layoutParams);
		
		holder.setText(R.id.textview_useful_nickname, item.getUserInfoEntity().getNickname());
		// The dot shows unless is_read == 1.
		holder.getView(R.id.imageview_useful_dot).setVisibility(item.getIs_read() == 1 ? View.GONE : View.VISIBLE);
		// Reset to the default avatar before displayAvatar, so a recycled row starts from the
		// default rather than the previous user's picture.
		holder.setImageResource(R.id.imageview_useful_avatar, R.drawable.icon_default_avatar);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_useful_avatar);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getUserInfoEntity().getAvatar());
	}

}
