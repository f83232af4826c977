package com.brirato.vyslib.imagezoom.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The bitmap drawable ImageView_ZoomPan shows.
 */
public class ZoomBitmapDrawable extends BitmapDrawable {
	public ZoomBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
