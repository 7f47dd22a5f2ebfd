/*
 * Grid layout manager that measures every item to find its own height, so a wrap_content grid
 * inside a card grows to fit all rows. Each item is bound, measured at the exact cell width and
 * recycled again. A row's height is its tallest cell, and the rows plus vertical padding give the
 * height.
 */
package com.velsadex.custom.jrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 放在卡片里的 wrap_content 网格用：测量时量出全部行（每行取最高的格子），网格按内容撑开。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

	/**
	 * Reused for each child's decoration insets during measuring.
	 */
	private final Rect insets = new Rect();

	public FullyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		// Turning auto-measure off makes RecyclerView call the onMeasure below instead of its own
		// measuring.
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		// Width inside the padding split evenly: 1000 px wide with 20 px padding each side and 3
		// spans gives (1000 - 40) / 3 = 320.
		int cellWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / getSpanCount();
		int height = 0;
		int rowHeight = 0;
		for (int i = 0; i < state.getItemCount(); i++) {
			// Binds a view for every position, not just the visible ones, so the cost grows with
			// the item count.
			View child = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			calculateItemDecorationsForChild(child, insets);
			int horizontal = params.leftMargin + params.rightMargin + insets.left + insets.right;
			int vertical = params.topMargin + params.bottomMargin + insets.top + insets.bottom;
			// The width is fixed to the cell less margins and decorations, and the height is
			// unbounded so the item reports its natural height.
			child.measure(
					getChildMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY, horizontal, params.width, false),
					getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, vertical, params.height, true));
			// Margins and decoration insets count toward the row height.
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
			// Returns the view to the pool so the following layout can reuse it.
			recycler.recycleView(child);
			// 一行满了或已是最后一格
			if (i % getSpanCount() == getSpanCount() - 1 || i == state.getItemCount() - 1) {
				// Closes a row: with 7 items and 3 spans, rows end at indexes 2, 5 and 6, giving
				// three rows.
				height += rowHeight;
				rowHeight = 0;
			}
		}
		height += getPaddingTop() + getPaddingBottom();
		// Under an AT_MOST spec the measured height is the content height or the limit, whichever
		// is smaller.
		setMeasuredDimension(View.resolveSize(widthSize, widthSpec), View.resolveSize(height, heightSpec));
	}

}
