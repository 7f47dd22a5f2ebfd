/*
 * Shows a user feed below a blank header row whose height matches another view, so every data row
 * sits one position later than its list index. init must run before rows are bound: it stores that
 * reference view and works out a square size for album images from the screen width minus 20 dp.
 * Each data row shows an album cover, avatar, nickname, identity, useful count, an optional
 * signature and a video-card marker.
 */
package com.velsadex.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.UserListEntity;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

public class MainListAdapter extends RecyclerAdapter<UserListEntity.Result> {

	/**
	 * View-type code for the header. It must not match any type code the base class returns for
	 * data rows.
	 */
	private static final int ITEM_HEADER = 38472;
	private View view_anim;
	private int itemWidth = 0;

	public MainListAdapter(Context context) {
		super(context);
	}

	/**
	 * Because of the header, list index i appears at adapter position i + 1, so the insert is
	 * announced one position later; index 0 shows up at position 1. The notify call runs even when
	 * data is null and nothing was added.
	 */
	@Override
	public void addData(int index, UserListEntity.Result data) {
		if (data != null && getRealDatas() != null) {
			getRealDatas().add(index, data);
		}
		notifyItemInserted(index + 1);
	}

	public void init(Activity activity, View view) {
		view_anim = view;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Album images become squares this many pixels wide. For example, a 1080 px screen at
		// density 3 gives 1080 - 60 = 1020.
		itemWidth = metrics.widthPixels - Utils.dip2px(getContext(), 20);
	}

	/**
	 * Adds one row for the header, so an empty data list still yields a count of 1.
	 */
	@Override
	public int getItemCount() {
		return super.getItemCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ITEM_HEADER;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		if (viewType == ITEM_HEADER)
			return inflater.inflate(R.layout.view_empty, parent, false);
		else
			return inflater.inflate(R.layout.view_userlist, parent, false);

	}

	/**
	 * The row type is recomputed from position. Data rows read their entity at position - 1
	 * instead of using item, which keeps the header offset consistent.
	 */
	@Override
	public void convert(RecyclerHolder holder, UserListEntity.Result item, int position) {
		if (getItemViewType(position) == ITEM_HEADER) {
			LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearlayout_empty);
			ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
			// The header takes the measured height of the view passed to init. That view must
			// already have been laid out, or the header height is 0.
			params.height = view_anim.getMeasuredHeight();
			linearLayout.setLayoutParams(params);
		} else {
			UserListEntity.Result userInfo = getItem(position - 1);

			final ImageView imageView_ablum = (ImageView) holder.getView(R.id.imageview_userlist_ablum);
			ViewGroup.LayoutParams params = imageView_ablum.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth;
			imageView_ablum.setLayoutParams(params);
			ImageDisplayUtile.getInstance().displayImage(imageView_ablum, userInfo.getAlbum_cover_image());

			final ImageView imageView_avatar = (ImageView) holder.getView(R.id.imageview_userlist_avatar);
			ImageDisplayUtile.getInstance().displayAvatar(imageView_avatar, userInfo.getAvatar());

			holder.setText(R.id.textview_userlist_nickname, userInfo.getNickname());
			IdentityListUtile.getInstane(getContext()).setIdentity((TextView) holder.getView(R.id.textview_userlist_identity), userInfo.getIdentity_id());
			holder.setText(R.id.textview_userlist_useful, userInfo.getUseful_count() + "");
			// The signature is hidden with GONE when it is null or empty.
			holder.getView(R.id.textview_userlist_signature).setVisibility(!TextUtils.isEmpty(userInfo.getSignature()) ? View.VISIBLE : View.GONE);
			holder.setText(R.id.textview_userlist_signature, userInfo.getSignature());

			// The status layout and the type1 icon both appear only when has_video_card is 1.
			holder.getView(R.id.linearlayout_userlist_status).setVisibility(userInfo.getHas_video_card() == 1 ? View.VISIBLE : View.GONE);
			holder.getView(R.id.imageview_userlist_type1).setVisibility(userInfo.getHas_video_card() == 1 ? View.VISIBLE : View.GONE);
		}
	}

}
