/*
 * Presents each style as two rows by reporting twice the data count. Even positions show the
 * style's off text and odd positions its on text. convert looks the style up at position / 2
 * instead of using the item argument, and disables the row's image when that text equals the
 * style's selected value.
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

public class ValuesStyleAdapter extends RecyclerAdapter<TestBanksEntity.Style> {

	public ValuesStyleAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public int getItemCount() {
		// Two rows per style, so 4 styles yield 8 rows.
		return super.getItemCount() * 2;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_values_card_style, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, TestBanksEntity.Style item, int position) {
		boolean isOpposite = (position % 2 != 0);
		// Positions 2 and 3 both resolve to style 1.
		TestBanksEntity.Style style = getItem(position / 2);
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_values_card_style);
		String styleString = isOpposite ? style.getOn() : style.getOff();
		// The image is disabled on the side whose text matches selected.
		imageView.setEnabled(!styleString.equals(style.getSelected()));
		holder.setText(R.id.textview_values_card_style, styleString);
	}

}
