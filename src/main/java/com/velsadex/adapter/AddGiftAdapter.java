/*
 * Binds AddGiftEntity items to a RecyclerView, each row inflated from view_add_gift_item and
 * showing the item's image and name.
 */
package com.velsadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsadex.R;
import com.velsadex.custom.jrecyclerview.RecyclerAdapter;
import com.velsadex.custom.jrecyclerview.RecyclerHolder;
import com.velsadex.entity.AddGiftEntity;

public class AddGiftAdapter extends RecyclerAdapter<AddGiftEntity> {

    public AddGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate( R.layout.view_add_gift_item, parent, false );
    }

    @Override
    public void convert(RecyclerHolder holder, AddGiftEntity item, int position) {
        // getImgSrc is passed as a drawable resource id, not a URL, so every item has to carry a
        // bundled image resource.
        holder.setImageResource( R.id.imageview_add_gift_item, item.getImgSrc() );
        holder.setText( R.id.textview_add_gift_item, item.getName() );
    }

}
