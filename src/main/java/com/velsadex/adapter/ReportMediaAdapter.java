/*
 * Shows media entries as a name plus a logo whose image URL depends on the item's selected flag.
 * Selection lives in the Media objects, so a row shows a changed logo only after it is bound
 * again.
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
import com.velsadex.entity.MediaEntity;
import com.velsadex.utile.ImageDisplayUtile;

public class ReportMediaAdapter extends RecyclerAdapter<MediaEntity.Media> {

	public ReportMediaAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_media, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, MediaEntity.Media item, int position) {
		holder.setText(R.id.textview_media_name, item.getName());
		ImageView imageView = (ImageView) holder.getView(R.id.imageview_media_logo);
		// Selected items load image_on_url, unselected ones image_url.
		String url = item.isSelected() ? item.getImage_on_url() : item.getImage_url();
		ImageDisplayUtile.getInstance().displayImage(imageView, url);
	}

}
