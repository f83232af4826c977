package com.brirato.vyslib;

import android.net.Uri;

/**
 * Receives the result of copying a Uri (0 = ok), the Uri and the file it was copied to.
 */
public interface UriCallback {
	public void onUriSelected(int result, Uri uri, String dstPath);
}
