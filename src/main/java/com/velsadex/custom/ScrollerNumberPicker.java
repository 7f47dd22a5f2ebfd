/*
 * Wheel column that draws its strings stacked vertically around a centre line, scrolled by
 * offsetY. Drags move offsetY directly, and releasing the finger starts a Scroller that flings or
 * settles to a whole row. computeScroll then moves the wheel frame by frame, and scrollToY reports
 * selecting each time the centre row changes and endSelect when the animation ends. setDefault and
 * setData jump to a row without either callback.
 */
package com.velsadex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器（WheelPickerPopup 的一列）：竖排显示字符串列表，中间一行为选中项；上下拖动或甩动后
 * 停在最近的一行，并回调 OnSelectListener。选中位置也可用 setDefault / getSelected 直接设置和读取。
 */
public class ScrollerNumberPicker extends View {

	/**
	 * The default height fits five rows, so the selected row has two rows above and two below.
	 */
	private static final int SHOW_COUNT = 5;

	private final List<String> data = new ArrayList<String>();
	/**
	 * Index into data of the row nearest the centre line, kept current by scrollToY.
	 */
	private int selected = 0;
	/** 当前中线所对的位置（像素），第 i 行居中时为 i * itemHeight */
	private int offsetY = 0;

	/**
	 * 40 dp in pixels, e.g. 120 px at density 3.
	 */
	private int itemHeight;
	private Paint paint;
	private Paint selectedPaint;
	private Paint linePaint;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Fling velocity limits in pixels per second, scaled to the screen.
	 */
	private int minimumVelocity, maximumVelocity;
	/**
	 * Finger Y at the previous event, so each move scrolls by the distance since then.
	 */
	private float lastY;
	/**
	 * May stay null; every callback is checked for null first.
	 */
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff999999);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		selectedPaint = new Paint(paint);
		selectedPaint.setColor(0xff333333);
		selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(0xffdddddd);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public interface OnSelectListener {
		/** 滚动中经过某一行 */
		void selecting(int position, String text);

		/** 停在某一行 */
		void endSelect(int position, String text);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void setData(ArrayList<String> data) {
		this.data.clear();
		this.data.addAll(data);
		// Any new list starts at its first row.
		setDefault(0);
	}

	/** 直接选中第 index 行（不回调监听器） */
	public void setDefault(int index) {
		// Stops a running fling first, otherwise computeScroll would move the wheel off the row
		// set here.
		scroller.forceFinished(true);
		selected = index;
		offsetY = index * itemHeight;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		// Requires a non-empty list, since it indexes data with selected.
		return data.get(selected);
	}

	private int maxScroll() {
		// Offset of the last row; with zero or one row it is 0, so the wheel cannot move.
		return Math.max(0, data.size() - 1) * itemHeight;
	}

	/** 滚到 y 并更新中线所对的行 */
	private void scrollToY(int y) {
		// The offset is clamped to [0, maxScroll] before the row is chosen.
		offsetY = Math.max(0, Math.min(maxScroll(), y));
		// Adding half a row rounds to the nearest row: at itemHeight 120, an offset of 170 gives
		// (170 + 60) / 120 = 1, and 185 gives 245 / 120 = 2.
		int index = (offsetY + itemHeight / 2) / itemHeight;
		if (index != selected) {
			selected = index;
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a fixed height the wheel asks for SHOW_COUNT rows.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// The two lines frame the centre row, one row high.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		for (int i = 0; i < data.size(); i++) {
			// Row i sits i rows below the centre, shifted up by offsetY, so the row with index
			// offsetY / itemHeight lands on the centre line.
			float y = centerY + i * itemHeight - offsetY;
			// Rows more than one row height outside the view are not drawn.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			Paint p = i == selected ? selectedPaint : paint;
			// Subtracting half of (ascent + descent) moves the baseline so the text's middle lies
			// on y.
			canvas.drawText(data.get(i), centerX, y - (p.ascent() + p.descent()) / 2, p);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data the wheel takes no touches.
		if (data.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Stops a scrolling parent from taking over the drag once it starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes lastY - y positive, which raises offsetY and brings later
			// rows toward the centre.
			scrollToY(offsetY + (int) (lastY - event.getY()));
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at maximumVelocity.
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is released at the end of each gesture, and a new one is obtained on the
			// next touch.
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minimumVelocity) {
				// The velocity is negated because a downward finger movement (positive velocity)
				// must lower offsetY; the end point is clamped to [0, maxScroll].
				scroller.fling(0, offsetY, 0, -velocity, 0, 0, 0, maxScroll());
				// 甩动的终点对齐到整行
				scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
			} else {
				// A slow release settles on the nearest row: at offset 170 with itemHeight 120 the
				// target is 120, a scroll of -50.
				scroller.startScroll(0, offsetY, 0, Math.round(offsetY / (float) itemHeight) * itemHeight - offsetY);
			}
			// Redrawing causes computeScroll to run, which drives the animation started above.
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Also false after forceFinished, so setDefault and a new touch produce no endSelect.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		// Each animation step passes through scrollToY, so selecting fires as rows cross the
		// centre during a fling too.
		scrollToY(scroller.getCurrY());
		if (scroller.isFinished()) {
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
		} else {
			// Schedules the next frame until the Scroller finishes.
			postInvalidate();
		}
	}

}
