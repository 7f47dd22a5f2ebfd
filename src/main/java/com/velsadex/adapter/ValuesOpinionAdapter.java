/*
 * Shows each opinion as two rows by doubling the reported count: an even row shows the off text
 * and the odd row after it the on text. convert ignores the item it is handed and fetches the
 * opinion at position / 2. A row's image is disabled when its text equals the opinion's selected
 * value.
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

public class ValuesOpinionAdapter extends RecyclerAdapter<TestBanksEntity.Opinion> {

	public ValuesOpinionAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getItemCount() {
		// For example, 3 opinions give 6 rows.
		return super.getItemCount() * 2;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_values_card_opinion, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, TestBanksEntity.Opinion item, int position) {
		boolean isOpposite = (position % 2 != 0);
		// Integer division pairs rows, so positions 4 and 5 both map to opinion 2.
		TestBanksEntity.Opinion opinion = getItem(position / 2);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_values_card_opinion);
		String opinionString = isOpposite ? opinion.getOn() : opinion.getOff();
		// A null selected value never matches, so the image stays enabled.
		imageView.setEnabled(!opinionString.equals(opinion.getSelected()));
		holder.setText(R.id.textview_values_card_opinion, opinionString);
	}

}
