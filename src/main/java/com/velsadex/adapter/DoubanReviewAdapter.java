/*
 * Lists Douban reviews with subject and summary, plus a selection mode controlled by canSelect. In
 * that mode each row's indicator image is visible, and it is disabled for selected reviews.
 * getSelectCount counts selected items over all positions. One shared long-click listener is
 * attached to every row. setCanSelect does not refresh the rows, so the caller has to trigger a
 * rebind for the change to show.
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
import com.velsadex.entity.DoubanEntity;

public class DoubanReviewAdapter extends RecyclerAdapter<DoubanEntity.Review> {
  private boolean canSelect = false;
  private View.OnLongClickListener onLongClickListener;

  public DoubanReviewAdapter(Context context) {
    super(context);
  }

  public int getSelectCount() {
    int count = 0;
    // Walks every position reported by getItemCount and reads each one through getItem; an empty
    // list gives 0.
    for (int i = 0; i < getItemCount(); i++) {
      final DoubanEntity.Review item = getItem(i);
      if (item.isSelected())
        count += 1;
    }

    return count;
  }

  public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
    this.onLongClickListener = onLongClickListener;
  }

  public boolean isCanSelect() {
    return canSelect;
  }

  public void setCanSelect(boolean canSelect) {
    this.canSelect = canSelect;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup parent, int viewType) {
    return inflater.inflate(R.layout.view_douban_hot, parent, false);
  }

  @Override
  public void convert(RecyclerHolder holder, DoubanEntity.Review item, int position) {
    holder.itemView.setOnLongClickListener(onLongClickListener);
    holder.setText(R.id.textview_douban_hot_title, item.getSubject());
    holder.setText(R.id.textview_douban_hot_detail, item.getSummary());

    ImageView imageView = holder.getView(R.id.imageview_douban_hot);
    imageView.setEnabled(!item.isSelected());
    // Visibility depends only on canSelect, so the enabled state set above is seen only in
    // selection mode.
    imageView.setVisibility(canSelect ? View.VISIBLE : View.GONE);
  }
}
