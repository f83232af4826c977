/*
 * Returns a folder with the given name under the external storage root and creates it if needed.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders of the app's storage.
 */
public final class StorageUtil {

	/**
	 * The named folder on the shared storage, created if missing; null on failure. A camera app
	 * writes its capture there, which it can't do in the app's private files dir.
	 */
	public static File getWorkingDir(String name, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// An existing folder is returned as it is; when mkdirs fails, for example without storage
		// access, the caller gets null.
		if (!dir.isDirectory() && !dir.mkdirs()) return null;
		return dir;
	}
}
