/*
 * Reuses the iris view's drawing and dragging for four points: the two corners and the two lids.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

/**
 * Shows an eye crop with the eye corners and lids as points the user drags, as fractions of the
 * crop. Both eyes start alike; the user moves the corners to their sides.
 */
public class ImageViewLocateLid extends ImageViewLocateIris
{
	public PointF innerCorner = new PointF(0.8f, 0.5f);
	public PointF upperLid = new PointF(0.5f, 0.3f);
	public PointF outerCorner = new PointF(0.2f, 0.5f);
	public PointF lowerLid = new PointF(0.5f, 0.7f);

	public ImageViewLocateLid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The array order decides which point wins a tie for the nearest touch, and the fields
		// themselves are what get moved.
		points = new PointF[] {innerCorner, upperLid, outerCorner, lowerLid};
	}
}
