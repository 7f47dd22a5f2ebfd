/*
 * Sizes a linear list to its full content. Each measure pass gets a view for every adapter
 * position, measures it with its margins and decoration insets, then recycles it. Along the
 * orientation the sizes are summed, and across it the largest wins. Padding is then added and the
 * total resolved against the parent's specs.
 */
package com.velsadex.custom.jrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 放在卡片或另一个列表里的 wrap_content 列表用：测量时量出全部行，列表按内容撑开，
 * 不只量出一屏能放下的几行。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	/**
	 * Scratch rect reused for every child; calculateItemDecorationsForChild overwrites it with
	 * that child's decoration insets.
	 */
	private final Rect insets = new Rect();

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		// Returning false makes RecyclerView call the onMeasure below instead of its own
		// auto-measure pass.
		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int width = 0;
		int height = 0;
		// Cost grows with the item count, since every position is bound and measured, not just the
		// visible ones.
		for (int i = 0; i < state.getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			calculateItemDecorationsForChild(child, insets);
			int horizontal = params.leftMargin + params.rightMargin + insets.left + insets.right;
			int vertical = params.topMargin + params.bottomMargin + insets.top + insets.bottom;
			child.measure(
					getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
							getPaddingLeft() + getPaddingRight() + horizontal, params.width, canScrollHorizontally()),
					getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec),
							getPaddingTop() + getPaddingBottom() + vertical, params.height, canScrollVertically()));
			int childWidth = child.getMeasuredWidth() + horizontal;
			int childHeight = child.getMeasuredHeight() + vertical;
			// Vertical example: rows of 50, 60 and 70 px with no margins give a height of 180 and
			// the widest row's width.
			if (getOrientation() == VERTICAL) {
				width = Math.max(width, childWidth);
				height += childHeight;
			} else {
				width += childWidth;
				height = Math.max(height, childHeight);
			}
			// Handing the view back lets the following layout pass reuse it instead of creating
			// another.
			recycler.recycleView(child);
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize keeps an EXACTLY size, caps the total at an AT_MOST size, and uses the total
		// when UNSPECIFIED.
		setMeasuredDimension(View.resolveSize(width, widthSpec), View.resolveSize(height, heightSpec));
	}

}
