/*
 * Shows Douban doulists with a title and a follower count, the count text being the follow value
 * followed by 关注. Every row gets the same click listener, so that listener has to tell rows apart
 * from the view it receives.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.DoubanEntity;

public class DoubanDouListAdapter extends RecyclerAdapter<DoubanEntity.DouList> {
    private View.OnClickListener onClickListener;

    public DoubanDouListAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate( R.layout.view_douban_doulist, parent, false );
    }

    @Override
    public void convert(RecyclerHolder holder, DoubanEntity.DouList item, int position) {
        // Applied on each bind, so a listener set later reaches only rows bound after that point.
        holder.itemView.setOnClickListener( onClickListener );
        holder.setText( R.id.textview_douban_doulist_title, item.getTitle() );
        holder.setText( R.id.textview_douban_doulist_count, item.getFollow() + "关注" );
    }
}
