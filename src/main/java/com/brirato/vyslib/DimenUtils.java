/*
 * Scales a dp length by the display density of the given resources, so 100 dp at density 2.0 gives
 * 200 px.
 */
package com.brirato.vyslib;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp to pixels.
 */
public final class DimenUtils {
	public static float dpToPx(float dp, Resources res) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
