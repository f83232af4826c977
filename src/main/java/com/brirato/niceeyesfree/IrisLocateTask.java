/*
 * Loads a bitmap around each eye from an image file off the main thread for the iris locate
 * screen. Before execute, callers set imagePath, imageWidth, imageHeight, timer and the two eye
 * points, which scaleBy maps to pixels of the file's size. onPreExecute starts the timer.
 * doInBackground reads the file's real size, builds a rectangle around each eye from the distance
 * between them, and decodes each region. onPostExecute stops the timer, dismisses the progress
 * dialog and hands the bitmaps and rectangles to the activity.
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

final class IrisLocateTask extends AsyncTask<Void, Void, Void>
{
	final private String threadName = "ActivityLocateIris_Thread";
	/**
	 * Weak so the task does not keep the activity alive; each use checks for null.
	 */
	WeakReference<ActivityLocateIris> activityRef;
	int imageWidth;
	int imageHeight;
	String imagePath;
	/**
	 * Must be assigned before execute, since onPreExecute starts it without a check and both
	 * completion paths cancel it.
	 */
	CountDownTimer timer;
	PointF eyeLeft ;
	PointF eyeRight;
	Rect leftRect;
	Rect rightRect;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	public IrisLocateTask(ActivityLocateIris activity)
	{
		this.activityRef = new WeakReference<ActivityLocateIris>(activity);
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
		boolean good = true;
		if (!this.isCancelled())	
		{
			Bitmap.Config bmpFmt = Bitmap.Config.RGB_565; 
			if (!isCancelled())
			{
				if (!isCancelled())
				{
					// The pixel limit comes from the width and height fields, capped at 2250000.
					// For example, 2000 x 1500 = 3000000 is capped to 2250000, while 1000 x 800 =
					// 800000 is kept.
					int maxPixels = this.imageWidth * this.imageHeight;
					if (maxPixels > 2250000)
						maxPixels = 2250000;
					int maxBytes = MemoryBudget.maxBitmapBytes();
					// The rectangles are built from the file's own dimensions, not from the width
					// and height fields.
					Point size = BitmapUtils.getImageSize(this.imagePath);
					// A missing or non-positive size is logged, and the rectangles and bitmaps
					// stay null when they reach onPostExecute.
					if (size == null || size.x <= 0 || size.y <= 0)
					{
						good = false;
						reportError("BadImageSize");
					}
					if (good)
					{
						int imageWidth = size.x;
						int imageHeight = size.y;
						PointF eyeLeftA = PointUtils.scaleBy(eyeLeft, imageWidth, imageHeight);
						PointF eyeRightA = PointUtils.scaleBy(this.eyeRight, imageWidth, imageHeight);
						float eyeLeftRight = Math.abs(eyeLeftA.x - eyeRightA.x);
						float eyeLeftRightY = Math.abs(eyeLeftA.y - eyeRightA.y);
						float eyeDist = (float)Math.sqrt((eyeLeftRight * eyeLeftRight) + (eyeLeftRightY * eyeLeftRightY));
						// A distance under 10 pixels is only logged; the regions are still built
						// from it.
						if (eyeDist < 10)
						{
							reportError("BadEyeDist:"+eyeLeft.x+","+eyeRight.x+","+eyeLeft.y+","+eyeRight.y+","+imageWidth+","+imageHeight);
						}
						// region around each eye, sized from the eye distance and clamped to the image
						float rectWidth = eyeDist * .6f;
						// For example, an eye distance of 200 gives rectWidth 120, a half-width of
						// 60 and a half-height of (int)(120 * .666 / 2) = 39. That makes a 120 x
						// 78 box centered on each eye.
						int rectWidth2 = (int)(rectWidth/2);
						int rectHeight2 = (int)(rectWidth * .666f / 2);
						this.leftRect = new Rect(); this.leftRect.left = (int)eyeLeftA.x - rectWidth2; this.leftRect.right = (int)eyeLeftA.x + rectWidth2;
						this.leftRect.top = (int)eyeLeftA.y - rectHeight2; this.leftRect.bottom = (int)eyeLeftA.y + rectHeight2;
						// Clamping keeps the box inside the image: an eye at x = 30 gives left =
						// -30, which becomes 0, so boxes near an edge are narrower. Right and
						// bottom stop at the last pixel index.
						if (this.leftRect.left < 0 )                this.leftRect.left = 0;
						if (this.leftRect.top < 0 )                 this.leftRect.top = 0;
						if (this.leftRect.right > (imageWidth-1))   this.leftRect.right = imageWidth-1;
						if (this.leftRect.bottom > (imageHeight-1)) this.leftRect.bottom = imageHeight-1;
						this.rightRect = new Rect(); this.rightRect.left = (int)eyeRightA.x - rectWidth2; this.rightRect.right = (int)eyeRightA.x + rectWidth2;
						this.rightRect.top = (int)eyeRightA.y - rectHeight2; this.rightRect.bottom = (int)eyeRightA.y + rectHeight2;
						if (this.rightRect.left < 0 )                this.rightRect.left = 0;
						if (this.rightRect.top < 0 )                 this.rightRect.top = 0;
						if (this.rightRect.right > (imageWidth-1))   this.rightRect.right = imageWidth-1;
						if (this.rightRect.bottom > (imageHeight-1)) this.rightRect.bottom = imageHeight-1;
						String bmpstr = this.leftRect.width() + "-" +  this.leftRect.height();
						bmpstr =  this.rightRect.width() + "-" +  this.rightRect.height();
						
					}	
					if (good)
					{
						// Both regions use the same pixel and byte limits, and the right region is
						// decoded first. Success is judged by status equal to BitmapUtils.OK and a
						// non-null bitmap.
						ImageResult loadedImage = BitmapUtils.loadRegion(this.imagePath, this.rightRect, maxPixels, maxBytes, false, bmpFmt);
						ImageResult loadedImage2 = BitmapUtils.loadRegion(this.imagePath, this.leftRect, maxPixels, maxBytes, false, bmpFmt);
						this.leftBitmap = loadedImage2.bitmap;
						this.rightBitmap = loadedImage.bitmap;
						// A failed decode is only logged; the possibly null bitmap is still
						// delivered to the activity.
						if (this.leftBitmap == null || loadedImage2.status != BitmapUtils.OK)
							reportError("NullBmpLeft:" + loadedImage2.status);
						if (this.rightBitmap == null || loadedImage.status != BitmapUtils.OK)
							reportError("NullBmpRight:" + loadedImage.status);
					}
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
			ActivityLocateIris activity = this.activityRef.get();
			if (activity != null)
			{
				// The dialog is dismissed before the results are handed over, even if the timer
				// already showed it.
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
		ActivityLocateIris activity = this.activityRef.get();
		if (activity != null)
			activity.dismissProgressDialog(); 
	}
	/**
	 * Logs the message under the task's thread name with value 0, but only while the task is not
	 * cancelled and the activity still exists; otherwise the message is dropped.
	 */
	private void reportError(String messageId)
	{
		if (!this.isCancelled())
		{
			ActivityLocateIris activity = this.activityRef.get();
			if (activity != null)
				NiceEyesApp.logEventValue(this.threadName, messageId, 0, activity); 
		}
	}
}
