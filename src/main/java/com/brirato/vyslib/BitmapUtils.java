/*
 * Offers three decode paths. Resources, Uris and asset streams are decoded in two passes: the
 * bounds first, then a sampled decode. Files are decoded by region under pixel and byte caps.
 * Failures come back as null, or for loadRegion as an ImageResult status of NO_FILE or
 * DECODE_FAILED, with OK on success; out-of-memory errors are caught too. Several public methods
 * are plain aliases of the main ones.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Decodes bitmaps sampled down by a power of two toward a requested size. Bitmaps from resources,
 * Uris and assets are decoded mutable, so native code may change them in place.
 */
public final class BitmapUtils {
	/**
	 * Status codes stored in ImageResult.status.
	 */
	public static final int OK = 1000;
	public static final int NO_FILE = 1001;
	public static final int DECODE_FAILED = 1002;

	/** Largest power of two that keeps w x h at or above reqW x reqH. */
	private static int sampleSize(int w, int h, int reqW, int reqH) {
		int s = 1;
		// Doubles while both halved sides still meet the request. For example, 4000x3000 with a
		// request of 1000x700 gives 4, since 8 would make 500x375. A zero or negative request
		// leaves 1.
		while (reqW > 0 && reqH > 0 && w / (s * 2) >= reqW && h / (s * 2) >= reqH)
			s *= 2;
		return s;
	}

	private static BitmapFactory.Options options(int w, int h, int reqW, int reqH, Bitmap.Config config) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sampleSize(w, h, reqW, reqH);
		o.inPreferredConfig = config;
		o.inMutable = true;
		return o;
	}

	/** Null on failure. */
	public static Bitmap decodeResource(Resources res, int resId, int w, int h, Bitmap.Config config) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample size can be chosen before any pixels
		// are allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, o);
		return BitmapFactory.decodeResource(res, resId, options(o.outWidth, o.outHeight, w, h, config));
	}

	public static Bitmap decodeSampledResource(Resources res, int resId, int w, int h, Bitmap.Config config) {
		return decodeResource(res, resId, w, h, config);
	}

	/** A content:, file: or android.resource: Uri goes through the ContentResolver, any other string is an asset path. */
	private static InputStream open(Context context, String uriOrAssetPath) throws Exception {
		if (uriOrAssetPath.startsWith("content:") || uriOrAssetPath.startsWith("file:") || uriOrAssetPath.startsWith("android.resource:"))
			return context.getContentResolver().openInputStream(Uri.parse(uriOrAssetPath));
		return context.getAssets().open(uriOrAssetPath);
	}

	/** Null on failure. */
	public static Bitmap decodeUri(Context context, String uriOrAssetPath, int w, int h, Bitmap.Config config) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream in = open(context, uriOrAssetPath);
			BitmapFactory.decodeStream(in, null, o);
			// The bounds pass consumes the stream, so it is closed and the source is opened again
			// for the real decode.
			in.close();
			in = open(context, uriOrAssetPath);
			// decodeStream returns null when the data is not an image, and that null is passed
			// straight back.
			Bitmap b = BitmapFactory.decodeStream(in, null, options(o.outWidth, o.outHeight, w, h, config));
			in.close();
			return b;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			// An allocation failure also gives null rather than an error.
			return null;
		}
	}

	public static Bitmap decodeBitmap(Context context, String assetPath, int w, int h, Bitmap.Config config) {
		return decodeUri(context, assetPath, w, h, config);
	}

	public static Bitmap loadAsset(Context context, String assetPath, int w, int h, Bitmap.Config config) {
		return decodeUri(context, assetPath, w, h, config);
	}

	/** Width and height of an image file, or null when it can't be read. */
	public static Point getImageSize(String path) {
		// checked first: under Robolectric, decodeFile of a missing path creates an empty file
		if (!new File(path).isFile())
			return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		// A file that is not an image leaves the out sizes non-positive, so null is returned.
		return (o.outWidth > 0 && o.outHeight > 0) ? new Point(o.outWidth, o.outHeight) : null;
	}

	/**
	 * Decodes the region (the whole file when null) sampled so the result has at most maxPixels
	 * pixels and maxBytes bytes (bytes per pixel from config). mutable asks for a mutable bitmap;
	 * when false the result may be immutable.
	 */
	public static ImageResult loadRegion(String path, Rect region, int maxPixels, int maxBytes, boolean mutable, Bitmap.Config config) {
		ImageResult r = new ImageResult();
		Point size = getImageSize(path);
		if (size == null) {
			// A path that exists but cannot be measured counts as DECODE_FAILED, and a missing one
			// as NO_FILE.
			r.status = new File(path).exists() ? DECODE_FAILED : NO_FILE;
			return r;
		}
		Rect rect = (region == null) ? new Rect(0, 0, size.x, size.y) : new Rect(region);
		// Clips the requested region to the image. A region lying fully outside leaves rect
		// unchanged, since intersect then returns false.
		rect.intersect(0, 0, size.x, size.y);
		// ARGB_8888 counts as 4 bytes per pixel, ALPHA_8 as 1, and any other config as 2.
		int bpp = (config == Bitmap.Config.ARGB_8888) ? 4 : (config == Bitmap.Config.ALPHA_8) ? 1 : 2;
		int s = 1;
		// Using long keeps the pixel count from overflowing int for large regions.
		long px = (long)rect.width() * rect.height();
		// For example, 4000x3000 is 12 M pixels; with maxPixels at 3 M, s = 2 gives exactly 3 M
		// and passes, so s stays 2 if the bytes also fit.
		while (px / ((long)s * s) > maxPixels || px / ((long)s * s) * bpp > maxBytes)
			s *= 2;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = s;
		o.inPreferredConfig = config;
		o.inMutable = mutable;
		try {
			BitmapRegionDecoder d = BitmapRegionDecoder.newInstance(path, false);
			r.bitmap = d.decodeRegion(rect, o);
			// The decoder is released right after its one region.
			d.recycle();
			// When a mutable bitmap was asked for but the decoded one is not, a mutable copy
			// replaces it.
			if (mutable && r.bitmap != null && !r.bitmap.isMutable())
				r.bitmap = r.bitmap.copy(config, true);
		} catch (Exception e) {
			r.bitmap = null;
		} catch (OutOfMemoryError e) {
			r.bitmap = null;
		}
		// Any null bitmap, whether from an exception or a null decode, ends as DECODE_FAILED.
		r.status = (r.bitmap != null) ? OK : DECODE_FAILED;
		return r;
	}

	public static ImageResult loadBitmap(String path, Rect region, int maxPixels, int maxBytes, boolean mutable, Bitmap.Config config) {
		return loadRegion(path, region, maxPixels, maxBytes, mutable, config);
	}
}
