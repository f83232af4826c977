/*
 * Draws a bitmap through a matrix made of two parts: a base placement chosen by displayType, then
 * the user's zoom and pan held in zoomMatrix, joined in that order by applyMatrix. Pinch gestures
 * scale zoomMatrix around the fingers' focus, and one-finger drags translate it. Every gesture,
 * new bitmap, display type change and layout pass rebuilds the image matrix. Callers save the zoom
 * with getDisplayMatrix and restore it through displayBitmap.
 */
package com.brirato.vyslib.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;


/**
 * Shows a bitmap placed by its DisplayType, zoomed by pinch (1 to 4 times) and panned by drag.
 * The zoom and pan are kept as a matrix applied after the placement.
 */
public class ImageView_ZoomPan extends ImageView {
	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
	private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ImageView_ZoomPan(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes ImageView draw with the matrix set in applyMatrix instead of
		// scaling the image itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The product is clamped to MIN_SCALE..MAX_SCALE: at scale 3.5 a factor of 1.5
				// would give 5.25, so the target becomes 4.
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// Scaling by target / scale, here 4 / 3.5 or about 1.14, brings the current scale
				// to target around the focus point in view pixels.
				zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		applyMatrix();
	}

	/** Shows the bitmap fitted when displayMatrix is null, else with that zoom and pan. */
	public void displayBitmap(Bitmap bitmap, Matrix displayMatrix) {
		// Resetting first means a null displayMatrix leaves the identity, with no zoom or pan,
		// instead of keeping the previous image's zoom.
		zoomMatrix.reset();
		if (displayMatrix != null)
			zoomMatrix.set(displayMatrix);
		setImageBitmap(bitmap);
	}

	/** A copy of the zoom and pan relative to the placement; identity when neither was used. */
	public Matrix getDisplayMatrix() {
		// This is a copy, so later gestures don't change what the caller holds, and passing it
		// back to displayBitmap restores the same view.
		return new Matrix(zoomMatrix);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
		// The placement depends on the drawable's intrinsic size, so it is rebuilt for every new
		// bitmap.
		applyMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Before the first layout the width and height are 0 and applyMatrix does nothing, so the
		// matrix is built here once the size is known and again after each layout pass.
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first so it can follow pinches, even when the switch
		// below also handles the event.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Panning pauses while a pinch is in progress or more than one finger is down, so
				// a pinch does not also drag the image.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					// The move is added in view pixels after the zoom, so the image follows the
					// finger one to one at any scale.
					zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					applyMatrix();
				}
				// The last position is updated even when no pan happened, so a drag that resumes
				// after a pinch does not jump.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the remaining finger continues the drag from where it is
				int i = (event.getActionIndex() == 0) ? 1 : 0;
				lastX = event.getX(i);
				lastY = event.getY(i);
				break;
		}
		return true;
	}

	private float getScale() {
		float[] v = new float[9];
		zoomMatrix.getValues(v);
		// Reading MSCALE_X alone gives the zoom as long as zoomMatrix holds only uniform scales
		// and translations, as the gestures here produce.
		return v[Matrix.MSCALE_X];
	}

	/** Sets the image matrix to the placement followed by the zoom and pan. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// Without a drawable, or before layout, there is nothing to place or no view size to fit
		// into.
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		Matrix m = new Matrix();
		// FIT_TO_SCREEN maps the whole bitmap into the view, keeping its ratio and centring it: a
		// 200x100 bitmap in a 400x400 view is scaled by 2 to 400x200 and moved down 100. NONE
		// leaves the identity.
		if (displayType == DisplayType.FIT_TO_SCREEN)
			m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// postConcat applies zoomMatrix after the placement, so the zoom focus and the pan are
		// both in view coordinates.
		m.postConcat(zoomMatrix);
		setImageMatrix(m);
	}
}
