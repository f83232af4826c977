/*
 * Builds the path for a new JPEG in a per-app folder under the shared Pictures directory, named
 * from the app name and the current time.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names new picture files.
 */
public final class ImageFiles {
	/** A new file "Pictures/appName/appName_yyyyMMdd_HHmmss.jpg", folders created; null on failure. */
	public static File createSaveFile(Context context, String appName) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
		// An existing folder is reused; if mkdirs fails, for example when shared storage is not
		// writable, the method returns null.
		if (!dir.isDirectory() && !dir.mkdirs())
			return null;
		// Locale.US keeps the digits ASCII whatever the device language; two calls in the same
		// second give the same name.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, appName + "_" + stamp + ".jpg");
	}
}
