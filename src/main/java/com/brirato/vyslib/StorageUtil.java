package com.brirato.vyslib;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public final class StorageUtil {

	/**
	 * The named folder under the app's files dir, created if missing; null on failure.
	 */
	public static File getWorkingDir(String name, Context context) {
		File dir = new File(context.getFilesDir(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) return null;
		return dir;
	}
}
