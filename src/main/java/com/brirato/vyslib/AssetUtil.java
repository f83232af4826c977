/*
 * Finds asset files by extension and copies an asset to a file. Outcomes are reported as null or
 * small status codes instead of exceptions.
 */
package com.brirato.vyslib;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists and copies files of the app's assets.
 */
public final class AssetUtil {
	public static String[] listAssets(String dir, String ext, Context context) {
		return listAssets(dir, new String[] {ext}, context);
	}

	/** Sorted paths "dir/name" of the files in dir ending with one of exts, or null when dir can't be listed. */
	public static String[] listAssets(String dir, String[] exts, Context context) {
		String[] names;
		try {
			names = context.getAssets().list(dir);
		} catch (Exception e) {
			return null;
		}
		if (names == null)
			return null;
		// Sorting the names first makes the result order alphabetical.
		Arrays.sort(names);
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names)
			for (String ext : exts)
				if (name.endsWith(ext)) {
					// The break stops at the first matching extension, so a name that matches two
					// is added once.
					paths.add(dir + "/" + name);
					break;
				}
		// When nothing matches, the result is an empty array, not null.
		return paths.toArray(new String[paths.size()]);
	}

	/** Copies an asset to dstPath, creating its folders: 0 = ok, 1 = asset not readable, 2 = write failed. */
	public static int copyAsset(String assetPath, String dstPath, Context context) {
		InputStream in;
		try {
			in = context.getAssets().open(assetPath);
		} catch (Exception e) {
			return 1;
		}
		try {
			File dst = new File(dstPath);
			// A bare file name has no parent, so no folders are made.
			if (dst.getParentFile() != null)
				dst.getParentFile().mkdirs();
			copy(in, dstPath);
			return 0;
		} catch (Exception e) {
			// Any failure after the asset opens gives 2, including folder and write errors.
			return 2;
		}
	}

	/** Copies the stream into the file at dstPath and closes both. */
	static void copy(InputStream in, String dstPath) throws IOException {
		// try-with-resources closes both streams even when a write throws.
		try (InputStream src = in; OutputStream out = new FileOutputStream(dstPath)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end, and the > 0 test stops there.
			while ((n = src.read(buf)) > 0)
				out.write(buf, 0, n);
		}
	}
}
