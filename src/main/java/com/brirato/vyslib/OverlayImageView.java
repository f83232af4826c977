/*
 * An ImageView that, after its normal drawing, paints an optional overlay bitmap near its
 * bottom-right corner. setOverlay only stores the bitmap, which appears on the next draw.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

public final class OverlayImageView extends ImageView {
	Bitmap overlay = null;
	/**
	 * A single default Paint is reused on every draw instead of being allocated in onDraw.
	 */
	private Paint paint = new Paint();

	public OverlayImageView(Context context) {
		super(context);
	}

	public final void setOverlay(Bitmap overlay) {
		this.overlay = overlay;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// draw the overlay in the bottom-right corner, clamped to the canvas
		if (overlay != null) {
			int w = overlay.getWidth();
			int h = overlay.getHeight();
			int off = (int) DimenUtils.dpToPx(5, getResources());
		    // For example, a 150px canvas, a 50px overlay and a 10px offset give x = 90; a 160px
		    // overlay would give a negative x, which is clamped to 0 so the overlay starts at the
		    // left edge.
		    int x = canvas.getWidth() - w - off;
		    int y = canvas.getHeight() - h - off;
		    if (x < 0) x = 0;
		    if (y < 0) y = 0;
		    canvas.drawBitmap(overlay, x, y, paint);
		}
	}
}
