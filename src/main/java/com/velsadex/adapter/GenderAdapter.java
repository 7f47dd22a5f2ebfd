/*
 * Shows a list of SexEntity options as selectable rows and reports the choice as a 1-based code.
 * Each row shows the option text, and a check image appears only for a selected item. The
 * selection lives in each item's isSelected flag, so the adapter keeps no selection state of its
 * own.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.SexEntity;

public class GenderAdapter extends RecyclerAdapter<SexEntity> {

	public GenderAdapter(Context context) {
		super(context);
	}

	/**
	 * Scans the items in list order and returns the first selected item's index plus one, so
	 * selecting the second item gives 2. With no selection, or an empty list, it returns 0.
	 */
	public int getGender() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				return i + 1;
			}
		}
		return 0;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_sex_select, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, SexEntity item, int position) {
		holder.setText(R.id.textview_sex_select, item.getSex());
		holder.getView(R.id.imageview_sex_select).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
	}

}
