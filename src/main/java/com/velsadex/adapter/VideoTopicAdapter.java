/*
 * Lists video topics with title, provider and popularity labels and a selection image, and offers
 * getSelectCount to tally how many topics are marked selected.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.VideoTopicEntity;

public class VideoTopicAdapter extends RecyclerAdapter<VideoTopicEntity> {

	public VideoTopicAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Scans every position and counts selected items; an empty list gives 0.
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

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
		return layoutInflater.inflate(R.layout.view_video_topic, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, VideoTopicEntity item, int position) {
		holder.setText(R.id.textview_video_topic_title, item.getTopic());
		// Provider and popularity values are appended to fixed label prefixes by string
		// concatenation.
		holder.setText(R.id.textview_video_topic_provider, "题目提供者:" + item.getVendor());
		holder.setText(R.id.textview_video_topic_popularity, "热度:" + item.getPopularity());
		// The image is disabled for selected topics and enabled otherwise.
		holder.getView(R.id.imageview_video_topic_selected).setEnabled(!item.isSelected());
	}

}
