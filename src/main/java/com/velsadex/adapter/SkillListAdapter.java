/*
 * Lists highlight entities by name, with an image whose enabled state mirrors selection, and
 * offers selectedCount to report how many items are currently marked selected.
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
import com.velsadex.entity.HightLightEntity;

public class SkillListAdapter extends RecyclerAdapter<HightLightEntity> {
	
	public SkillListAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * Walks every position from 0 to getItemCount and counts selected items; an empty list returns
	 * 0.
	 */
	public int selectedCount() {
		int count = 0;
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_skill_list, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, HightLightEntity item, int position) {
		holder.setText(R.id.textview_skill_list, item.getName());
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_skill_list);
		// The image is enabled only for unselected items, so its state-dependent look tracks
		// selection in reverse.
		imageView.setEnabled(!item.isSelected());
	}

}
