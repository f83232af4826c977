/*
 * Loads a bitmap around each eye from an image file off the main thread for the lid locate screen.
 * Before execute, callers set imagePath, imageWidth, imageHeight, timer, and a start and end point
 * per eye. onPreExecute starts the timer. doInBackground reads the file's real size, sizes both
 * regions from the mean start-to-end length of the eyes, centers them on the start points and
 * decodes them. onPostExecute stops the timer, dismisses the progress dialog and passes the
 * bitmaps and rectangles to the activity.
 */
package com.brirato.niceeyesfree;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.ImageResult;
import com.brirato.vyslib.PointUtils;

import java.lang.ref.WeakReference;

final class LidLocateTask extends AsyncTask<Void, Void, Void>
{
	final private String threadName = "ActivityLocateLids_Thread";
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	/**
	 * Weak so the task does not keep the activity alive; each use checks for null.
	 */
	WeakReference<ActivityLocateLids> activityRef;
	int imageWidth;
	int imageHeight;
	String imagePath;
	/**
	 * Must be assigned before execute, since onPreExecute starts it without a check and both
	 * completion paths cancel it.
	 */
	CountDownTimer timer;
	PointF eyeLeftStart ;
	PointF eyeRightStart;
	PointF eyeLeftEnd;
	PointF eyeRightEnd;
	Rect leftRect;
	Rect rightRect;
	public LidLocateTask(ActivityLocateLids activity)
	{
		this.activityRef = new WeakReference<ActivityLocateLids>(activity);
	}
	@Override
	protected final void onPreExecute()
	{
		timer.start();
		super.onPreExecute();
	}	
	@Override
	protected final Void doInBackground(Void... params)
	{
		if (!this.isCancelled())	
		{
			Bitmap.Config bmpFmt = Bitmap.Config.RGB_565; 
			if (!isCancelled())
			{
				if (!isCancelled())
				{
					// The pixel limit comes from the width and height fields, capped at 2250000.
					// For example, 3000 x 2000 is capped to 2250000, while 1200 x 900 = 1080000 is
					// kept.
					int maxPixels = this.imageWidth * this.imageHeight;
					if (maxPixels > 2250000)
						maxPixels = 2250000;
					int maxBytes = MemoryBudget.maxBitmapBytes();
					Point size = BitmapUtils.getImageSize(this.imagePath);
					// A missing or non-positive size is logged and the method returns early, so
					// onPostExecute delivers null rectangles and bitmaps.
					if (size == null || size.x <= 0 || size.y <= 0)
					{
						reportError("BadImageSize");
						return null;
					}
					int imageWidth = size.x;
					int imageHeight = size.y;
					PointF eyeLeftAStart = PointUtils.scaleBy(this.eyeLeftStart, imageWidth, imageHeight);
					PointF eyeRightAStart = PointUtils.scaleBy(this.eyeRightStart, imageWidth, imageHeight);
					PointF eyeLeftAEnd = PointUtils.scaleBy(this.eyeLeftEnd, imageWidth, imageHeight);
					PointF eyeRightAEnd = PointUtils.scaleBy(this.eyeRightEnd, imageWidth, imageHeight);
					float eyeLeftDx = eyeLeftAStart.x - eyeLeftAEnd.x;
					float eyeLeftDy = eyeLeftAStart.y - eyeLeftAEnd.y;
					// Each eye's size is the straight-line length from its start point to its end
					// point in pixels.
					float eyeLeftASize = (float)Math.sqrt(eyeLeftDy * eyeLeftDy + eyeLeftDx * eyeLeftDx); 	
					float eyeRightDx = eyeRightAStart.x - eyeRightAEnd.x;
					float eyeRightDy = eyeRightAStart.y - eyeRightAEnd.y;
					float eyeRightASize = (float)Math.sqrt(eyeRightDy * eyeRightDy + eyeRightDx * eyeRightDx); 	
					// region around each eye, sized from the mean eye size and clamped to the image
					float eyeASize = ((eyeLeftASize + eyeRightASize) / 2) * 8.0f;
					// For example, eye lengths of 20 and 30 give a mean of 25, times 8 = 200. That
					// yields a half-width of 100 and a half-height of (int)(200 * .666 / 2) = 66,
					// so each box is 200 x 132. One shared size is used for both eyes.
					int rectWidth2 = (int)(eyeASize / 2);
					int rectHeight2 = (int)((eyeASize * .666f)/ 2);
					// Each box is centered on the eye's start point, not on the midpoint between
					// start and end.
					this.leftRect = new Rect(); this.leftRect.left = (int)eyeLeftAStart.x - rectWidth2; this.leftRect.right = (int)eyeLeftAStart.x + rectWidth2;
					this.leftRect.top = (int)eyeLeftAStart.y - rectHeight2; this.leftRect.bottom = (int)eyeLeftAStart.y + rectHeight2;
					// Clamping keeps the box inside the image, so a box near an edge is smaller.
					// Right and bottom stop at the last pixel index.
					if (this.leftRect.left < 0 )                this.leftRect.left = 0;
					if (this.leftRect.top < 0 )                 this.leftRect.top = 0;
					if (this.leftRect.right > (imageWidth-1))   this.leftRect.right = imageWidth-1;
					if (this.leftRect.bottom > (imageHeight-1)) this.leftRect.bottom = imageHeight-1;
					this.rightRect = new Rect(); this.rightRect.left = (int)eyeRightAStart.x - rectWidth2; this.rightRect.right = (int)eyeRightAStart.x + rectWidth2;
					this.rightRect.top = (int)eyeRightAStart.y - rectHeight2; this.rightRect.bottom = (int)eyeRightAStart.y + rectHeight2;
					if (this.rightRect.left < 0 )                this.rightRect.left = 0;
					if (this.rightRect.top < 0 )                 this.rightRect.top = 0;
					if (this.rightRect.right > (imageWidth-1))   this.rightRect.right = imageWidth-1;
					if (this.rightRect.bottom > (imageHeight-1)) this.rightRect.bottom = imageHeight-1;
					String bmpstr = this.leftRect.width() + "-" +  this.leftRect.height();
					bmpstr =  this.rightRect.width() + "-" +  this.rightRect.height();
					// Both regions use the same pixel and byte limits, and the right region is
					// decoded first. Success means status equals BitmapUtils.OK and the bitmap is
					// non-null.
					ImageResult loadedImage = BitmapUtils.loadRegion(this.imagePath, this.rightRect, maxPixels, maxBytes, false, bmpFmt);
					ImageResult loadedImage2 = BitmapUtils.loadRegion(this.imagePath, this.leftRect, maxPixels, maxBytes, false, bmpFmt);
					this.leftBitmap = loadedImage2.bitmap;
					this.rightBitmap = loadedImage.bitmap;
					// A failed decode is only logged; the possibly null bitmap still reaches the
					// activity.
					if (this.leftBitmap == null || loadedImage2.status != BitmapUtils.OK)
						reportError("NullBmpLeft:" + loadedImage2.status);
					if (this.rightBitmap == null || loadedImage.status != BitmapUtils.OK)
						reportError("NullBmpRight:" + loadedImage.status);
				}
			}
		}
		return null;
	}
	@Override
	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		this.timer.cancel();
		if (!this.isCancelled())
		{
			ActivityLocateLids activity = this.activityRef.get();
			if (activity != null)
			{
				// The dialog is dismissed before the results are handed over.
				activity.dismissProgressDialog(); 
				activity.setImagesAndRois(leftBitmap, rightBitmap, leftRect, rightRect);
			}
			else
				reportError("activityRefNULL");
		}
	}
	@Override
	protected final void onCancelled(Void result)
	{
		// On cancel the timer still stops and the progress dialog still closes, but no regions are
		// delivered.
		this.timer.cancel();
		ActivityLocateLids activity = this.activityRef.get();
		if (activity != null)
			activity.dismissProgressDialog(); 
	}
	/**
	 * Logs the message under the task's thread name with value 0, only while the task is not
	 * cancelled and the activity still exists; otherwise the message is dropped.
	 */
	private void reportError(String messageId)
	{
		if (!this.isCancelled())
		{
			ActivityLocateLids activity = this.activityRef.get();
			if (activity != null)
				NiceEyesApp.logEventValue(this.threadName, messageId, 0, activity); 
		}
	}
}
