/*
 * A mutable pair filled by a loader; the tests show that status OK can come with a null bitmap.
 */
package com.brirato.vyslib;

import android.graphics.Bitmap;

/**
 * A decoded bitmap with its load status: BitmapUtils.OK (1000), NO_FILE or DECODE_FAILED.
 */
public final class ImageResult {
	public int status;
	public Bitmap bitmap;
}
