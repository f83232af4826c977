/*
 * Converts fractional points into scaled or re-based coordinates.
 */
package com.brirato.vyslib;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

public final class PointUtils {
	public static PointF scaleBy(PointF p1, int w, int h) {
		// For example, (0.5, 0.25) with w 200 and h 100 gives (100, 25).
		return new PointF(p1.x*w, p1.y*h);
	}
	
	public static PointF mapRect(PointF p1, Rect source, Point target) {
		PointF result = new PointF();
		// p1 is a fraction of source; for example, x 0.5 with left 100, width 200 and target.x 400
		// gives (100 + 100) / 400 = 0.5. A target of 0 gives Infinity or NaN because this is float
		// division.
		result.x = (p1.x*source.width() + source.left) / target.x;
		result.y = (p1.y*source.height() + source.top) / target.y;
		
		return result;
	}	
}
