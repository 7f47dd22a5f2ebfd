/*
 * Adds row clicks and paging to RecyclerView. Setting an OnLoadListener installs a footer that is
 * both an item decoration and a touch listener. Scrolling with the last row attached moves
 * loadState from idle to loading and calls loadMore; the caller then reports success, end of data
 * or failure through the public setters. The footer reads loadState each time it draws, and a tap
 * on it while failed moves to loading and calls retryClick. Row clicks are dispatched by
 * RecyclerAdapter, which reads the listener stored here.
 */
package com.velsadex.custom.jrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * RecyclerView 加上行点击监听和“加载更多”：设置了 OnLoadListener 后，向末尾滚动到最后一行时
 * 进入加载中并回调 loadMore；最后一行下方画出加载状态，加载失败时点它回调 retryClick。
 */
public class JRecyclerView extends RecyclerView {

	/**
	 * loadState takes one of these four values; only LOAD_IDLE lets a scroll start a load, and
	 * LOAD_FINISH stays until setLoadComplete is called.
	 */
	private static final int LOAD_IDLE = 0;
	private static final int LOAD_LOADING = 1;
	private static final int LOAD_FAIL = 2;
	private static final int LOAD_FINISH = 3;

	private AdapterView.OnItemClickListener onItemClickListener;
	private OnLoadListener onLoadListener;
	private int loadState = LOAD_IDLE;

	public JRecyclerView(Context context) {
		super(context);
	}

	public JRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnLoadListener {
		/** 滚动到末尾，需要加载下一页 */
		void loadMore();

		/** 加载失败后点击了重试 */
		void retryClick();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * The footer is installed only when no listener is currently set, so replacing a non-null
	 * listener keeps the footer already added.
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		if (this.onLoadListener == null) {
			LoadFooter footer = new LoadFooter();
			addItemDecoration(footer);
			addOnItemTouchListener(footer);
		}
		this.onLoadListener = onLoadListener;
	}

	/** 本次加载结束，可以继续加载更多 */
	public void setLoadComplete() {
		setLoadState(LOAD_IDLE);
	}

	/** 没有更多数据，不再加载 */
	public void setLoadFinish() {
		setLoadState(LOAD_FINISH);
	}

	/** 加载失败，等待点击重试 */
	public void setLoadFail() {
		setLoadState(LOAD_FAIL);
	}

	public boolean isLoading() {
		return loadState == LOAD_LOADING;
	}

	private void setLoadState(int loadState) {
		this.loadState = loadState;
		// invalidate redraws the list so the footer shows the text for the new state.
		invalidate();
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		// Fires once per idle period: the state switches to loading before the callback, so later
		// scroll events are ignored until the caller uses one of the setters. Only dy is checked,
		// and dy > 0 means scrolling toward the end of a vertical list.
		if (onLoadListener != null && loadState == LOAD_IDLE && dy > 0 && findLastChild() != null) {
			setLoadState(LOAD_LOADING);
			onLoadListener.loadMore();
		}
	}

	/** 最后一行正在显示时返回它，否则返回 null */
	private View findLastChild() {
		// With no adapter or no items this returns null, which also keeps the footer hidden and
		// loading off.
		if (getAdapter() == null || getAdapter().getItemCount() == 0) {
			return null;
		}
		int last = getAdapter().getItemCount() - 1;
		// Searches from the last attached child, where the last adapter position normally sits;
		// NO_POSITION never equals last.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (getChildAdapterPosition(child) == last) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 最后一行下方的加载状态栏：占出高度、画状态文字、失败时响应点击。
	 */
	private class LoadFooter extends ItemDecoration implements OnItemTouchListener {

		/**
		 * 40 dp converted to pixels, used both as the gap below the last row and as the footer's
		 * height.
		 */
		private final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		/**
		 * The largest finger movement between down and up that still counts as a tap.
		 */
		private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect bounds = new Rect();
		private float downX, downY;

		LoadFooter() {
			paint.setColor(0xff999999);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
			// Compares with the layout state's item count, so the gap appears only under the final
			// position.
			if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
				outRect.bottom = height;
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, State state) {
			// Nothing is drawn unless the last row is attached.
			if (!footerBounds()) {
				return;
			}
			String text;
			switch (loadState) {
			case LOAD_LOADING:
				text = "正在加载…";
				break;
			case LOAD_FAIL:
				text = "加载失败，点击重试";
				break;
			case LOAD_FINISH:
				text = "没有更多了";
				break;
			default:
				text = "上拉加载更多";
				break;
			}
			// Centers the text vertically: ascent is negative and descent positive, so with an
			// ascent of -13 and a descent of 4 the baseline lands 4.5 px below the center.
			float baseline = bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2;
			c.drawText(text, bounds.exactCenterX(), baseline, paint);
		}

		/** 算出状态栏的位置，最后一行不在屏幕上时返回 false */
		private boolean footerBounds() {
			View last = findLastChild();
			if (last == null) {
				return false;
			}
			// The decorated bottom includes the reserved gap, so bottom - height is the footer's
			// top; adding translationY keeps the footer with the row while it animates.
			int bottom = getLayoutManager().getDecoratedBottom(last) + (int) last.getTranslationY();
			bounds.set(getPaddingLeft(), bottom - height, getWidth() - getPaddingRight(), bottom);
			return true;
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			// Down records the start point. An up counts as a retry tap only if it happened in the
			// failed state, stayed within touchSlop on both axes and lies inside the footer's
			// current bounds.
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = e.getX();
				downY = e.getY();
			} else if (e.getActionMasked() == MotionEvent.ACTION_UP && loadState == LOAD_FAIL
					&& Math.abs(e.getX() - downX) < touchSlop && Math.abs(e.getY() - downY) < touchSlop
					&& footerBounds() && bounds.contains((int) e.getX(), (int) e.getY())) {
				// Moving to loading first keeps a second tap or a scroll from starting another
				// request.
				setLoadState(LOAD_LOADING);
				onLoadListener.retryClick();
			}
			// Never intercepts, so scrolling and row clicks keep working and onTouchEvent below is
			// never reached.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}

}
