/*
 * Runs the copy from a content Uri to a file path on a background thread, then hands a status of 0
 * or 1 to a UriCallback on the main thread.
 */
package com.brirato.vyslib;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Copies the content behind a Uri into a file, then reports to the callback (0 = ok).
 */
public final class ImageDownloadTask extends AsyncTask<Void, Void, Integer> {
	private final Context context;
	private final Uri uri;
	private final String dstPath;
	private final UriCallback callback;

	public ImageDownloadTask(Context context, Uri uri, String dstPath, UriCallback callback) {
		// Only the application context is held, so the task keeps no activity alive while the copy
		// runs.
		this.context = context.getApplicationContext();
		this.uri = uri;
		this.dstPath = dstPath;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			AssetUtil.copy(context.getContentResolver().openInputStream(uri), dstPath);
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the main thread and passes the status together with the original Uri and
		// destination path.
		callback.onUriSelected(result, uri, dstPath);
	}
}
