/*
 * Shows identity options as rows with a title, an icon loaded from the item's image url, and a
 * check mark on the selected option. It reports the identity id of that option, reading selection
 * from each item's isSelected flag.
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

public class IdentityAdapter extends RecyclerAdapter<IdentityEntity> {

	public IdentityAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the identity_id of the first selected item in list order, not its position. Returns
	 * -1 when nothing is selected or the list is empty.
	 */
	public int getIdentityId() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return getItem(i).getIdentity_id();
			}
		}
		return -1;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_identity_select, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, IdentityEntity item, int position) {
		holder.setText(R.id.textview_identity_select, item.getTitle());
		// INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
		// shift when the selection changes.
		holder.getView(R.id.imageview_identity_select).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_identity_select_icon);
		ImageDisplayUtile.getInstance().displayImage(imageView, item.getImage_url());
	}

}
