/*
 * Binds endorsement entities into one card layout, treating position 0 as a head row with its own
 * heading and an empty state, and every later position as a plain list entry. getItemViewType tags
 * position 0 with ITEM_HEAD, and convert reads that tag back to pick its branch. Every row shares
 * the layout from createView, so convert resets each view it toggles (visibility, alpha, enabled)
 * on every bind, so no state carries over from a recycled row.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.EndorsementEntity;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;
import com.nineoldandroids.view.ViewHelper;

public class MyEndorsementAdapter extends RecyclerAdapter<EndorsementEntity> {
	/**
	 * View type returned only for position 0; convert compares against it to choose the head
	 * branch.
	 */
	private static final int ITEM_HEAD = 6209;

	public MyEndorsementAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ITEM_HEAD : super.getItemViewType(position);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_endorsement, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, EndorsementEntity item, int position) {
		// Reset the card to visible and the empty-state image to gone first, because a recycled
		// view may still hold the head row's empty state.
		holder.getView(R.id.linearlayout_endorsement).setVisibility(View.VISIBLE);
		holder.getView(R.id.imageview_endorsement_nil).setVisibility(View.GONE);
		TextView textView = (TextView) holder.getView(R.id.textview_endorsement_title);
		if (ITEM_HEAD == getItemViewType(position)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("显示在主页的背书");
			// In the head row an endorsement_id of 0 means there is nothing to show: the card is
			// hidden, the empty-state image is shown, and date, detail and avatar are left unset.
			if (item.getEndorsement_id() == 0) {
				holder.getView(R.id.linearlayout_endorsement).setVisibility(View.GONE);
				holder.getView(R.id.imageview_endorsement_nil).setVisibility(View.VISIBLE);
			}else {
				// create_time is scaled by 1000 as a long before formatting as year/month/day, so
				// a value such as 1500000000 becomes 1500000000000 without int overflow.
				holder.setText(R.id.textview_endorsement_date, Utils.getDate(item.getCreate_time() * 1000L, "yyyy/MM/dd"));
				holder.setText(R.id.textview_endorsement_detail, item.getDetail() + "\n" + item.getEndorser_nickname());
				ImageView imageView = (ImageView) holder.getView(R.id.imageview_endorsement_avatar);
				ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getEndorser_avatar());
			}
		}else {
			// Position 1 is the first row after the head, so it carries the second section
			// heading; every later row hides the title.
			if (position == 1) {
				textView.setVisibility(View.VISIBLE);
				textView.setText("收到的所有背书");
			}else {
				textView.setVisibility(View.GONE);
			}
			holder.setText(R.id.textview_endorsement_date, Utils.getDate(item.getCreate_time() * 1000L, "yyyy/MM/dd"));
			holder.setText(R.id.textview_endorsement_detail, item.getDetail() + "\n" + item.getEndorser_nickname());
			ImageView imageView = (ImageView) holder.getView(R.id.imageview_endorsement_avatar);
			ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getEndorser_avatar());
		}
		textView = (TextView) holder.getView(R.id.textview_endorsement_viewable);
		// is_hide == 1 dims the card to 0.7 alpha and disables the label; any other value restores
		// full alpha and enables it, which recycled rows need.
		if (item.getIs_hide() == 1) {
			ViewHelper.setAlpha(holder.getView(R.id.cardview_endorsement), 0.7f);
			textView.setText("\t对外隐藏");
			textView.setEnabled(false);
		}else {
			ViewHelper.setAlpha(holder.getView(R.id.cardview_endorsement), 1.0f);
			textView.setText("\t对外显示");
			textView.setEnabled(true);
		}
	}

}
