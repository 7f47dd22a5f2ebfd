/*
 * Binds topic entities into rows from view_zhihu_topic, showing a title, an agree-and-comment
 * count line and an image. One shared click listener, set from outside, is attached to every row
 * when the row is bound.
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
import com.velsadex.utile.ImageDisplayUtile;

/**
 * 知乎话题列表
 */
public class ZhihuTopicAdapter extends RecyclerAdapter<ZhihuEntity.Topic> {
	private View.OnClickListener onClickListener;

	public ZhihuTopicAdapter(Context context) {
		super(context);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
		return inflater.inflate(R.layout.view_zhihu_topic, parent, false);
	}

	@Override
	public void convert(RecyclerHolder holder, ZhihuEntity.Topic item, int position) {
		// The listener is read at bind time, so set it before rows are bound; rows already on
		// screen keep the old one until they bind again.
		holder.itemView.setOnClickListener(onClickListener);
		holder.setText(R.id.textview_zhihu_topic_title, item.getTitle());
		// With 12 agrees and 3 comments the line reads "12赞同 · 3评论".
		holder.setText(R.id.textview_zhihu_topic_count, item.getAgree() + "赞同 · " + item.getComment() + "评论");
		ImageDisplayUtile.getInstance().displayImage((ImageView) holder.getView(R.id.imageview_zhihu_topic), item.getImage());
	}
}
