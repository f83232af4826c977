package com.brirato.vyslib;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the content behind a Uri into a file, then reports to the callback (0 = ok).
 */
public final class ImageDownloadTask extends AsyncTask<Void, Void, Integer> {
	private final Context context;
	private final Uri uri;
	private final String dstPath;
	private final UriCallback callback;

	public ImageDownloadTask(Context context, Uri uri, String dstPath, UriCallback callback) {
		this.context = context.getApplicationContext();
		this.uri = uri;
		this.dstPath = dstPath;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(dstPath)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		callback.onUriSelected(result, uri, dstPath);
	}
}
