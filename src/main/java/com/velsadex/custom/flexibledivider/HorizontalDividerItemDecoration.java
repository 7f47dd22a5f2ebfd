/*
 * Draws a line of a set colour and thickness below every row of a vertical RecyclerView except the
 * last. getItemOffsets reserves the space, and onDraw paints into it. The Builder sets the colour
 * and thickness, defaulting to a light grey one-dp line.
 */
package com.velsadex.custom.flexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表行与行之间的横向分隔线（最后一行下面不画）。
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();
	private final int size;

	private HorizontalDividerItemDecoration(Builder builder) {
		paint.setColor(builder.color);
		size = builder.size;
	}

	private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
		// Compared against the item count, not the child count, so only the row at the last
		// adapter position is treated as last: with 3 items, positions 0 and 1 get a line and 2
		// does not.
		return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Reserves size pixels under every row except the last, and the line is drawn in that gap.
		outRect.set(0, 0, 0, isLast(view, parent, state) ? 0 : size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// The line spans the list's width inside its left and right padding.
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (isLast(child, parent, state)) {
				continue;
			}
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding translationY keeps the line attached to a row while it is animating.
			int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
			// Drawn in onDraw, so the line is painted before the rows, beneath their content.
			c.drawRect(left, top, right, top + size, paint);
		}
	}

	public static class Builder {
		/**
		 * Default colour, used when color() is not called.
		 */
		private int color = 0xffdddddd;
		private int size;

		public Builder(Context context) {
			// 默认 1dp
			size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		}

		public Builder color(int color) {
			this.color = color;
			return this;
		}

		/**
		 * Thickness in pixels, unlike the constructor's default, which is derived from dp.
		 */
		public Builder size(int size) {
			this.size = size;
			return this;
		}

		public HorizontalDividerItemDecoration build() {
			return new HorizontalDividerItemDecoration(this);
		}
	}

}
