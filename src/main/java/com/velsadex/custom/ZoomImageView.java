/*
 * Crop-frame image view. In MATRIX mode, fitFrame first scales the image to cover the view and
 * centres it. After that, a pinch scales the matrix around the fingers and a drag moves it by the
 * change in the fingers' midpoint. Every change goes through applyMatrix, which clamps the scale
 * between the cover scale and four times it and shifts the image so no edge of the frame shows
 * empty space.
 */
package com.velsadex.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 相册编辑的取景框：ScaleType 为 MATRIX 时，图片先铺满整个框（居中裁切），之后可双指缩放、单指拖动，
 * 但图片始终盖满框，最多放大到铺满时的 4 倍。框内所见即裁切结果（界面取它的 drawing cache）。
 * 其他 ScaleType 下照常显示，不响应手势。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * Finger midpoint at the previous event, updated on every event so that each move translates
	 * only by the change since then.
	 */
	private float lastFocusX, lastFocusY;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Matrix matrix = new Matrix(getImageMatrix());
				// Scales around the pinch centre, and applyMatrix then clamps the result.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				applyMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Setting a new image resets it to the cover fit.
		fitFrame();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		fitFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before layout the size is 0, so fitFrame returns early; it runs again here once the view
		// has a size.
		fitFrame();
	}

	private boolean isZoomable() {
		Drawable drawable = getDrawable();
		return getScaleType() == ScaleType.MATRIX && drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
	}

	/** 铺满框时的缩放比例 */
	private float fillScale() {
		// Taking the larger ratio covers the whole frame: a 1200x800 image in a 600x600 view gets
		// max(0.5, 0.75) = 0.75.
		return Math.max(getWidth() / (float) getDrawable().getIntrinsicWidth(),
				getHeight() / (float) getDrawable().getIntrinsicHeight());
	}

	/** 图片按铺满框的比例居中 */
	private void fitFrame() {
		if (!isZoomable()) {
			return;
		}
		float scale = fillScale();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled image: in the example above it is 900x600, so it is shifted by (600 -
		// 900) / 2 = -150 horizontally and 0 vertically.
		matrix.postTranslate((getWidth() - getDrawable().getIntrinsicWidth() * scale) / 2,
				(getHeight() - getDrawable().getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	/** 把缩放限制在 [铺满, 4 倍铺满] 内、位置限制在图片盖满框内，然后应用 */
	private void applyMatrix(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// The X scale stands for the whole scale because every scale applied here is the same on
		// both axes.
		float scale = values[Matrix.MSCALE_X];
		float min = fillScale();
		float target = Math.max(min, Math.min(min * MAX_ZOOM, scale));
		if (target != scale) {
			// An out-of-range scale is corrected around the view centre: at a cover scale of 0.75
			// and a pinched scale of 0.6, the matrix is scaled by 0.75 / 0.6 = 1.25.
			matrix.postScale(target / scale, target / scale, getWidth() / 2f, getHeight() / 2f);
		}
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		// The image is at least as large as the frame, so at most one side can show a gap: a left
		// edge at 20 moves by -20, and a right edge 30 px short of the width moves by +30.
		float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
		float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isZoomable()) {
			// Outside MATRIX mode, or without an image or size, touches are handled as in a plain
			// ImageView.
			return super.onTouchEvent(event);
		}
		// The detector gets every event first, so a pinch both scales and, through the midpoint
		// below, pans.
		scaleGestureDetector.onTouchEvent(event);
		// 手指的中点，抬起的那根手指不算
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the lifting finger is left out so that the midpoint does not jump
		// on the next move; at least one other pointer remains then, so count is never 0.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = 0;
		float focusX = 0, focusY = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				focusX += event.getX(i);
				focusY += event.getY(i);
				count++;
			}
		}
		focusX /= count;
		focusY /= count;
		if (action == MotionEvent.ACTION_MOVE) {
			Matrix matrix = new Matrix(getImageMatrix());
			matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
			applyMatrix(matrix);
		} else if (action == MotionEvent.ACTION_DOWN) {
			// Keeps a parent such as a pager from taking the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		lastFocusX = focusX;
		lastFocusY = focusY;
		return true;
	}

}
