package com.privelor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (1x to 3x) and pans with one finger while zoomed. The image
 * is fitted to the view and centred whenever the view size or the image changes, and resetZoom
 * brings it back to that fitted state.
 */
public class TouchImageView extends ImageView {

	/**
	 * saveScale always stays within these bounds: 1 is the fitted size, 3 is three times it.
	 */
	static final float MIN_SCALE = 1f;
	static final float MAX_SCALE = 3f;

	Matrix matrix = new Matrix();
	/**
	 * Zoom relative to the fitted size, e.g. a fitted scale of 0.5 with saveScale 2 gives a matrix
	 * scale of 1.0.
	 */
	float saveScale = 1f;
	PointF last = new PointF();
	boolean dragging = false;
	ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// setImageMatrix only takes effect with ScaleType.MATRIX.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Returns the image to its fitted, unzoomed position.
	 */
	public void resetZoom() {
		saveScale = 1f;
		fitImageToView();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Must run before resetZoom so getDrawable already returns the new image.
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * Scales the image to fit inside the view, keeping its aspect ratio, and centres it.
	 */
	private void fitImageToView() {
		// ImageView's constructor can set an XML drawable before this class's field initializers
		// run, so matrix may still be null here.
		if (matrix == null) {
			return;
		}
		Drawable d = getDrawable();
		int viewW = getWidth(), viewH = getHeight();
		matrix.reset();
		// With no drawable, a zero-size view or a drawable without an intrinsic size, the identity
		// matrix is kept.
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0
				&& d.getIntrinsicHeight() > 0) {
			float imgW = d.getIntrinsicWidth(), imgH = d.getIntrinsicHeight();
			// E.g. a 1080x1920 view and a 540x540 image give scale 2, and the 1080x1080 result is
			// shifted down by 420.
			float scale = Math.min(viewW / imgW, viewH / imgH);
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewW - imgW * scale) / 2f, (viewH - imgH * scale) / 2f);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first so that isInProgress reflects this event when ACTION_MOVE is checked.
		mScaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Resetting last on touch-down stops the first move from jumping by the gap since the
			// previous gesture.
			last.set(curr);
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only while zoomed and not during a pinch.
			if (dragging && saveScale > MIN_SCALE && !mScaleDetector.isInProgress()) {
				matrix.postTranslate(curr.x - last.x, curr.y - last.y);
				fixTranslation();
				setImageMatrix(matrix);
			}
			// Updated even when not panning, so the next pan starts from the current point.
			last.set(curr);
			break;
		// Dragging stops when any finger lifts and restarts only on a new ACTION_DOWN, so after a
		// pinch the finger still down does not pan.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// While zoomed, keep the touches here rather than letting a parent pager swipe.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(saveScale > MIN_SCALE);
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Keeps the scaled image covering the view where it is larger than the view, and centred where
	 * it is smaller.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float[] m = new float[9];
		matrix.getValues(m);
		// Scaling is always uniform, so the X scale also serves for Y.
		float scale = m[Matrix.MSCALE_X];
		float imgW = d.getIntrinsicWidth() * scale, imgH = d.getIntrinsicHeight() * scale;
		float dx = fixTrans(m[Matrix.MTRANS_X], getWidth(), imgW);
		float dy = fixTrans(m[Matrix.MTRANS_Y], getHeight(), imgH);
		if (dx != 0 || dy != 0) {
			matrix.postTranslate(dx, dy);
		}
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		// E.g. view 1000, content 600, trans 50 returns 150, centring at 200. For view 1000,
		// content 1500, trans 100, it returns -100, back to the 0 edge.
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2f - trans;
		}
		float min = viewSize - contentSize, max = 0;
		if (trans < min) {
			return min - trans;
		}
		if (trans > max) {
			return max - trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float newScale = saveScale * factor;
			// E.g. saveScale 2.5 and factor 1.5 would give 3.75, so factor becomes 1.2 and
			// saveScale lands on 3.
			if (newScale > MAX_SCALE) {
				factor = MAX_SCALE / saveScale;
			} else if (newScale < MIN_SCALE) {
				factor = MIN_SCALE / saveScale;
			}
			saveScale *= factor;
			// Scaling about the focus point keeps the spot under the fingers in place.
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}
	}
}
