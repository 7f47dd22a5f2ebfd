/*
 * Lists identity options as icon-and-title rows, highlighting selected items with a background
 * drawable, and reports the position of the first selected row.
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
import com.velsadex.entity.IdentityEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class IdentityStep1Adapter extends RecyclerAdapter<IdentityEntity> {

	public IdentityStep1Adapter(Context context) {
		super(context);
	}

	/**
	 * Returns the 0-based position of the first selected item, or -1 when nothing is selected.
	 * Unlike IdentityAdapter.getIdentityId, it returns a position rather than an id.
	 */
	public int getSelectIndex() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_identity_step1, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, IdentityEntity item, int position) {

		ImageView imageView = (ImageView) holder.getView(R.id.imageview_identity_step1);
		ImageDisplayUtile.getInstance().displayImage(imageView, item.getImage_url());

		holder.setText(R.id.textview_identity_step1, item.getTitle());
		// Both branches set the background, so a recycled row never keeps the highlight from an
		// earlier item. The value 0x00000000 is fully transparent.
		if (item.isSelected()) {
			holder.getView(R.id.linearlayout_identity_step1).setBackgroundResource(R.drawable.bg_identity_step1);
		} else {
			holder.getView(R.id.linearlayout_identity_step1).setBackgroundColor(0x00000000);
		}
	}

}
