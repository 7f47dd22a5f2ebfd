/*
 * Binds user list results into cards with a square album cover sized from the screen width, an
 * avatar, nickname, identity label, useful count, optional signature and a video-card badge.
 * init(Activity) must run before binding, since it sets itemWidth; without it the cover is sized 0
 * by 0.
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
import android.widget.TextView;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.UserListEntity;
import com.velsadex.utile.IdentityListUtile;
import com.velsadex.utile.ImageDisplayUtile;
import com.velsadex.utile.Utils;

public class UserListAdapter extends RecyclerAdapter<UserListEntity.Result> {
	/**
	 * Side length in pixels of the square album cover.
	 */
	private int itemWidth = 0;

	public UserListAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Screen width in pixels minus 20 dp; if dip2px turns 20 dp into 60 px, a 1080 px screen gives
	 * a cover side of 1020.
	 */
	public void init(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		itemWidth = displayMetrics.widthPixels - Utils.dip2px(getContext(), 20);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_userlist, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, UserListEntity.Result item, int position) {
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_userlist_ablum);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Equal width and height make the cover square.
		layoutParams.width = itemWidth;
		layoutParams.height = itemWidth;
		imageView.setLayoutParams(layoutParams);
		ImageDisplayUtile.getInstance().displayImage(imageView, item.getAlbum_cover_image());
		imageView = (ImageView) holder.getView(R.id.imageview_userlist_avatar);
		ImageDisplayUtile.getInstance().displayAvatar(imageView, item.getAvatar());
		holder.setText(R.id.textview_userlist_nickname, item.getNickname());
		TextView textView = (TextView) holder.getView(R.id.textview_userlist_identity);
		IdentityListUtile.getInstane(getContext()).setIdentity(textView, item.getIdentity_id());
		// The count is turned into a String by concatenation before being set as text.
		holder.setText(R.id.textview_userlist_useful, item.getUseful_count() + "");
		
		// The signature view is hidden when the signature is null or empty, though its text is
		// still set.
		holder.getView(R.id.textview_userlist_signature).setVisibility(TextUtils.isEmpty(item.getSignature()) ? View.GONE : View.VISIBLE);
		holder.setText(R.id.textview_userlist_signature, item.getSignature());
		// has_video_card == 1 shows both the status layout and the type1 image; any other value
		// hides both.
		holder.getView(R.id.linearlayout_userlist_status).setVisibility(item.getHas_video_card() == 1 ? View.VISIBLE : View.GONE);
		holder.getView(R.id.imageview_userlist_type1).setVisibility(item.getHas_video_card() == 1 ? View.VISIBLE : View.GONE);
	}

}
