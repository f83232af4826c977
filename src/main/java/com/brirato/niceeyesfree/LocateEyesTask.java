/*
 * Decodes the photo at imagePath in the background as RGB_565, with a pixel cap of maxWidth times
 * maxHeight and the app's byte budget. The caller sets imagePath, maxWidth, maxHeight and timer
 * before execute. When loading ends the timer is cancelled, so the dialog appears only for slow
 * loads. If the activity is still alive, it then closes the dialog and receives the bitmap.
 */
package com.brirato.niceeyesfree;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.brirato.vyslib.BitmapUtils;

import java.lang.ref.WeakReference;

/**
 * Loads the working photo, bounded by the screen size, off the UI thread and hands it to the
 * activity. The caller must assign timer before execute, because onPreExecute starts it.
 */
final class LocateEyesTask extends AsyncTask<Void, Void, Bitmap>
{
	/**
	 * Held weakly so the task does not keep the activity alive.
	 */
	WeakReference<ActivityLocateEyes> activityRef;
	String imagePath;
	int maxWidth;
	int maxHeight;
	CountDownTimer timer;

	LocateEyesTask(ActivityLocateEyes activity)
	{
		this.activityRef = new WeakReference<ActivityLocateEyes>(activity);
	}
	@Override
	protected final void onPreExecute()
	{
		// Starts the too-slow timer before the load runs.
		timer.start();
	}
	@Override
	protected final Bitmap doInBackground(Void... params)
	{
		// The result may be null when the file is missing or cannot be decoded, and onBitmapLoaded
		// then receives that null.
		return BitmapUtils.loadRegion(imagePath, null, maxWidth * maxHeight, MemoryBudget.maxBitmapBytes(), false, Bitmap.Config.RGB_565).bitmap;
	}
	@Override
	protected final void onPostExecute(Bitmap result)
	{
		timer.cancel();
		ActivityLocateEyes activity = activityRef.get();
		if (activity != null)
		{
			activity.dismissProgressDialog();
			activity.onBitmapLoaded(result);
		}
	}
	@Override
	protected final void onCancelled(Bitmap result)
	{
		// Cancelling only stops the timer; the activity gets no bitmap.
		timer.cancel();
	}
}
