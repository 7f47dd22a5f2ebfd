/*
 * Binds answers as question title and summary, with a selection image shown only while canSelect
 * is true and one shared click listener attached to every row. Both fields are read inside
 * convert, so setCanSelect and setOnClickListener affect only rows bound after the call.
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
import com.velsadex.entity.ZhihuEntity;

public class ZhihuAnswerAdapter extends RecyclerAdapter<ZhihuEntity.Answer> {
	/**
	 * While false, convert hides the selection image on each row it binds.
	 */
	private boolean canSelect = false;
	/**
	 * One listener shared by all rows; null until setOnClickListener is called.
	 */
	private View.OnClickListener onClickListener;
	
	public ZhihuAnswerAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Counts selected answers across every position; 0 for an empty list.
	 */
	public int getSelectCount() {
		int count = 0;
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i).isSelected()) {
				count++;
			}
		}
		return count;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isCanSelect() {
		return canSelect;
	}

	public void setCanSelect(boolean canSelect) {
		this.canSelect = canSelect;
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_zhihu_answer, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, ZhihuEntity.Answer item, int position) {
		// Reassigned on every bind; the listener gets only the clicked row view, not its position
		// or item.
		holder.itemView.setOnClickListener(onClickListener);
		holder.setText(R.id.textview_zhihu_answer_title, item.getQuestion());
		holder.setText(R.id.textview_zhihu_answer_detail, item.getSummary());
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_zhihu_answer);
		// The image is disabled for selected answers and enabled otherwise.
		imageView.setEnabled(!item.isSelected());
		imageView.setVisibility(canSelect ? View.VISIBLE : View.GONE);
	}

}
