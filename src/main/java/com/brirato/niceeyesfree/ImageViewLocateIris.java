/*
 * Draws draggable circles over an image and keeps each point as a fraction of the image.
 * fractionToView builds one matrix from fractions to view pixels: it scales by the drawable's
 * intrinsic size, applies the ImageView's image matrix, then shifts by the padding. Drawing maps
 * the points forward through this matrix, and dragging maps the touch back through its inverse.
 * The stored fractions therefore stay independent of how the view scales the image.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an eye crop with the iris centre and edge as circles the user drags. The points are
 * fractions of the crop; the subclasses show their own points the same way.
 */
public class ImageViewLocateIris extends ImageView
{
	public PointF center = new PointF(0.5f, 0.5f);
	public PointF edge = new PointF(0.7f, 0.5f);
	/**
	 * The points drawn and dragged.
	 */
	PointF[] points = {center, edge};
	/**
	 * The point being dragged, or null between gestures.
	 */
	private PointF dragged = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewLocateIris(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// A 3 dp stroke, converted to pixels with the screen density.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.GREEN);
	}

	/**
	 * Shows the bitmap; false when it is null.
	 */
	public boolean setBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
			return false;
		setImageBitmap(bitmap);
		return true;
	}

	/**
	 * Maps fractions of the image to view pixels through the image matrix.
	 */
	private Matrix fractionToView()
	{
		Matrix m = new Matrix();
		// For example, a drawable 400 pixels wide maps the x fraction 0.5 to 200 before the image
		// matrix is applied.
		m.setScale(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		// postConcat applies the image matrix after the scale, then the padding shift comes last.
		m.postConcat(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	private float[] viewPoints()
	{
		// Points are flattened into x, y pairs because mapPoints transforms such arrays in place.
		float[] xy = new float[points.length * 2];
		for (int i = 0; i < points.length; i++)
		{
			xy[2 * i] = points[i].x;
			xy[2 * i + 1] = points[i].y;
		}
		fractionToView().mapPoints(xy);
		return xy;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Without a drawable there is no size to scale by, so only the plain view is drawn.
		if (getDrawable() == null)
			return;
		float[] xy = viewPoints();
		for (int i = 0; i < xy.length; i += 2)
			canvas.drawCircle(xy[i], xy[i + 1], 10 * getResources().getDisplayMetrics().density, paint);
	}

	/**
	 * A touch picks the nearest point; moving drags it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false without a drawable lets the touch pass on.
		if (getDrawable() == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			float[] xy = viewPoints();
			// The nearest point wins however far away the touch is, so every down picks one. On a
			// tie the earlier point in the array is kept.
			float best = Float.MAX_VALUE;
			for (int i = 0; i < points.length; i++)
			{
				float d = (float) Math.hypot(xy[2 * i] - event.getX(), xy[2 * i + 1] - event.getY());
				if (d < best)
				{
					best = d;
					dragged = points[i];
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged != null)
		{
			Matrix toFraction = new Matrix();
			fractionToView().invert(toFraction);
			float[] xy = {event.getX(), event.getY()};
			toFraction.mapPoints(xy);
			// Sets the shared PointF in place, so fields such as center change directly. Values
			// outside 0..1 are kept as they are.
			dragged.set(xy[0], xy[1]);
			invalidate();
		}
		else
			dragged = null;
		// Any other action, such as up or cancel, cleared dragged above, and every touch is
		// reported as consumed.
		return true;
	}
}
