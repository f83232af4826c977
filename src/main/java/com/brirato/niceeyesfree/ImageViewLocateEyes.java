/*
 * Reuses the iris view's drawing and dragging for two points, one per eye, and remembers the shown
 * bitmap's pixel size so callers can turn the fractions into pixels.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.brirato.vyslib.PointUtils;

/**
 * Shows the photo with a point on each eye that the user drags, as fractions of the photo.
 */
public class ImageViewLocateEyes extends ImageViewLocateIris
{
	public PointF leftEye = new PointF(0.35f, 0.4f);
	public PointF rightEye = new PointF(0.65f, 0.4f);
	/**
	 * Size of the shown bitmap, 0 until one is set.
	 */
	public int imageWidth = 0;
	public int imageHeight = 0;

	public ImageViewLocateEyes(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Replacing points makes the parent draw and drag leftEye and rightEye instead of center
		// and edge. The objects are shared, so drags update these fields.
		points = new PointF[] {leftEye, rightEye};
	}

	public boolean setImage(Bitmap bitmap)
	{
		// A null bitmap leaves the previous size in place.
		if (!setBitmap(bitmap))
			return false;
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		return true;
	}

	/**
	 * A fraction of a w by h image in its pixels.
	 */
	public static PointF toImageCoords(PointF fraction, int w, int h)
	{
		return PointUtils.scaleBy(fraction, w, h);
	}
}
