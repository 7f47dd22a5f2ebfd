/*
 * Lists RecommentGiftEntity items as rows whose text and logo come from CardUtile, looked up by
 * the item's key. It also counts how many items are chosen, where is_chosen equal to 1 marks an
 * item as chosen.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.RecommentGiftEntity;
import com.velsadex.utile.CardUtile;

public class IdentityStep2Adapter extends RecyclerAdapter<RecommentGiftEntity> {

	public IdentityStep2Adapter(Context context) {
		super(context);
	}

	/**
	 * Counts items whose is_chosen is exactly 1; any other value is not counted. An empty list
	 * gives 0.
	 */
	public int getSelectCount() {
		int count = 0;
		for (int i = 0; i < getItemCount(); i++) {
			if (1 == getItem(i).getIs_chosen())
				count++;
		}
		return count;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_identity_step2, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, RecommentGiftEntity item, int position) {
		String type = item.getKey();
		holder.setText(R.id.textview_identity_step2_text, CardUtile.getTextByType(type));
		holder.setImageResource(R.id.imageview_identity_step2_logo, CardUtile.getLogoByType(type));
		// The select image is enabled only when is_chosen is 0, so a chosen item (1) shows the
		// image's disabled state.
		holder.getView(R.id.imageview_identity_step2_select).setEnabled(item.getIs_chosen() == 0);
	}

}
