package com.brirato.vyslib;

import android.net.Uri;

/**
 * Receives a chosen Uri with its request code and a resource name.
 */
public interface UriCallback {
	public void onUriSelected(int requestCode, Uri uri, String resName);
}
