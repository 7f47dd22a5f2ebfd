/*
 * Binds celebrity entries as a name and avatar, adding a highlight background behind the avatar
 * only for selected items.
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
import com.velsadex.entity.TestBanksEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class ValuesStarAdapter extends RecyclerAdapter<TestBanksEntity.Celebrity> {

	public ValuesStarAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_values_card_star, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, TestBanksEntity.Celebrity item, int position) {
		holder.setText(R.id.textview_values_card_star_name, item.getName());
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_values_card_star_avatar);
		// Resource 0 clears the background, so a recycled unselected row loses any highlight left
		// from a selected one.
		imageView.setBackgroundResource(item.isSelected() ? R.drawable.icon_default_avatar_bg : 0);
		// Default avatar set before loading image_url, so a recycled row does not show the
		// previous celebrity's picture first.
		imageView.setImageResource(R.drawable.icon_default_avatar);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getImage_url());
	}

}
