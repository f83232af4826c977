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
final class LocateEyesTask extends AsyncTask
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
	protected final Object doInBackground(Object[] params)
	{
		return BitmapUtils.loadBitmap(imagePath, null, maxWidth * maxHeight, MemoryBudget.maxBitmapBytes(), false, Bitmap.Config.RGB_565).bitmap;
	}
	@Override
	protected final void onPostExecute(Object result)
	{
		timer.cancel();
		ActivityLocateEyes activity = activityRef.get();
		if (activity != null)
		{
			activity.dismissProgressDialog();
			activity.onBitmapLoaded((Bitmap) result);
		}
	}
	@Override
	protected final void onCancelled(Object result)
	{
		timer.cancel();
	}
}
