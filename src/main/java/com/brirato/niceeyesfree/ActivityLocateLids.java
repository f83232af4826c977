/*
 * Lets the user place inner-corner, upper-lid, outer-corner and lower-lid points on each eye, then
 * packs them into an EyePoints and opens ActivityEditorCards. onCreate reads the image path and
 * the iris centre and edge points that ActivityLocateIris already mapped to image coordinates.
 * onResume passes those and the screen size to a background LidLocateTask, and setImagesAndRois
 * stores the returned crops and ROIs. Done is refused until those ROIs exist. Handling of the
 * task, the shared static progress dialog, the help tips and the bitmaps follows the same rules as
 * the iris screen.
 */
package com.brirato.niceeyesfree;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.ActivityTracker;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.PointUtils;
import com.brirato.vyslib.TipsDialogFragment;
import com.brirato.vyslib.Util;

public class ActivityLocateLids extends PremiumActivityBase
{
	private final String tag = "ActivityLocateLids";
	
	private String imageFile = null;
	private PointF leftEyeCenter = null;
	private PointF rightEyeCenter = null;
	private PointF leftEyeEdge = null;
	private PointF rightEyeEdge = null;
	/**
	 * Crop rectangles for each eye view, needed to map the four lid points per eye back to
	 * full-image coordinates; null until setImagesAndRois accepts a result.
	 */
	private Rect roiLeft;
	private Rect roiRight;

	private ImageViewLocateLid canvasLeft = null;
	private ImageViewLocateLid canvasRight = null;
	/**
	 * Cleared after each run finishes or is rejected, and when onPause cancels a running task;
	 * only a RUNNING task stops onResume from starting another.
	 */
	private LidLocateTask locateTask = null;
	
	/**
	 * Held so onPause can dismiss the tips dialog before the window goes away.
	 */
	private DialogFragment tipsFragment = null;

	// Shows the "opening image" progress dialog unless one is already showing:
	static void showProgressDialog(ActivityLocateLids activity)
	{
		// A hidden or absent dialog is rebuilt; a visible one is kept, so a second call adds no
		// extra spinner.
		if (progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle(activity.getString(R.string.dialog_progress_title_openimage));
			progressDialog.setMessage(activity.getString(R.string.dialog_progress_msg_openimage));
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_locatelids;
	}

	@Override
	protected final String getLogTag() {
		return tag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		helpVisible = true;
		super.onCreate(savedInstanceState);
		
		// Add the ability to access the parent activity from the toolbar:
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		
		// Attach the bottom toolbar buttons:
		Toolbar leftMenuToolbar = (Toolbar) findViewById(R.id.toolbar_bottom_lidloc);
		leftMenuToolbar.inflateMenu(R.menu.menu_activity_locatelids);
		
		ActivityTracker.setActive(logTag, true);
		
		canvasLeft = (ImageViewLocateLid) findViewById(R.id.canvas_left);
		canvasRight = (ImageViewLocateLid) findViewById(R.id.canvas_right);

		if (canvasLeft == null)
			NiceEyesApp.reportError(logTag, "CanvasNullL", this);
		if (canvasRight == null)
			NiceEyesApp.reportError(logTag, "CanvasNullR", this);
		
		Intent i = getIntent();
		imageFile = i.getStringExtra("iin_imfile");
		leftEyeCenter = (PointF) i.getParcelableExtra("iin_leyepc");
		rightEyeCenter = (PointF) i.getParcelableExtra("iin_reyepc");
		leftEyeEdge = (PointF) i.getParcelableExtra("iin_leyepedge");
		rightEyeEdge = (PointF) i.getParcelableExtra("iin_reyepedge");

		// Missing points are reported but the screen still opens, and the nulls are passed on to
		// the task in onResume.
		if (imageFile==null || imageFile.equals(""))
			NiceEyesApp.reportError(logTag, "IntentNullFile", this);
		if (leftEyeCenter==null)
			NiceEyesApp.reportError(logTag, "IntentNullEyeLC", this);
		if (rightEyeCenter==null)
			NiceEyesApp.reportError(logTag, "IntentNullEyeRC", this);
		if (leftEyeEdge==null)
			NiceEyesApp.reportError(logTag, "IntentNullEyeLE", this);
		if (rightEyeEdge==null)
			NiceEyesApp.reportError(logTag, "IntentNullEyeRE", this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Start the task for generating these bitmaps on other threads:
		boolean startTask = true;
		// A PENDING or FINISHED task is replaced by a new one; since a completed run nulls
		// locateTask, each return to this screen reloads the crops.
		if (locateTask != null)
		{
			if (locateTask.getStatus().equals(AsyncTask.Status.RUNNING))
				startTask = false;
			else if (locateTask.getStatus().equals(AsyncTask.Status.PENDING))
			{
				// This is okay but unlikely; leave it for now...
			}
		}
		if (startTask)
		{
			Point imSize = Util.getScreenSize(this);
			locateTask = new LidLocateTask(this);
			locateTask.imagePath = imageFile;
			locateTask.imageWidth = imSize.x;
			locateTask.imageHeight = imSize.y;
			locateTask.eyeLeftStart = leftEyeCenter;
			locateTask.eyeRightStart = rightEyeCenter;
			locateTask.eyeLeftEnd = leftEyeEdge;
			locateTask.eyeRightEnd = rightEyeEdge;
			locateTask.timer = new LidLocateTimer(locateTask);
			locateTask.execute();
		}
	}

	@Override
	protected void onPause()
	{
		if (locateTask != null && locateTask.getStatus().equals(AsyncTask.Status.RUNNING))
		{
			// Timer first, then the task; cancel(true) may interrupt its thread. Reference cleared
			// so onResume starts over.
			locateTask.timer.cancel();
			locateTask.cancel(true);
			locateTask = null;
		}

		// State loss is allowed because onPause may follow saving of instance state.
		if (tipsFragment != null)
			tipsFragment.dismissAllowingStateLoss();
		
		dismissProgressDialog();
		
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// This will prevent some memory leaks:
		if (canvasLeft != null)
		{
			// Detach, then recycle, so neither view keeps a reference to a recycled bitmap;
			// assumes BitmapDrawable contents.
			BitmapDrawable dr = (BitmapDrawable) canvasLeft.getDrawable();
			if (dr != null)
			{
				Bitmap bim = dr.getBitmap();
				canvasLeft.setImageDrawable(null);
				canvasLeft.setImageBitmap(null);
				if (bim != null)
					bim.recycle();
			}
		}
		if (canvasRight != null)
		{
			BitmapDrawable dr = (BitmapDrawable) canvasRight.getDrawable();
			if (dr != null)
			{
				Bitmap bim = dr.getBitmap();
				canvasRight.setImageDrawable(null);
				canvasRight.setImageBitmap(null);
				if (bim != null)
					bim.recycle();
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	public final void onHelpSelected()
	{
		// Single-page help: one lid image, one title, orientation 0.
		int[] images = new int[1];
		images[0] = R.drawable.help_lids;
		String[] titles = new String[1];
		titles[0] = getString(R.string.help_lids);
		int[] orientations = new int[1];
		orientations[0] = 0;
		
		tipsFragment = TipsDialogFragment.newInstance(images, titles, orientations);
		
		FragmentManager fm = getFragmentManager();
		final String dialogTag = "fragment_lidloctips";
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(tipsFragment, dialogTag);
		// Allowing state loss keeps this safe to call from setImagesAndRois after state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	// When the user chooses to move to the next editor screen:
	public void ButtonDoneOnClick(MenuItem item) {
		if (canvasLeft==null || canvasRight==null)
		{
			NiceEyesApp.reportError(logTag, "OnDoneCanvasNull", this);
			return;
		}
		// Without ROIs, for example while the task is still loading, the canvas points have no
		// known scale, so nothing is sent.
		if (roiLeft==null || roiRight==null)
		{
			NiceEyesApp.reportError(logTag, "OnDoneROINull", this);
			return;
		}
		
		// At this point, they are in screen coordinates.  Map back to image coordinates:
		EyePoints eyepts = null;
		// Without a positive image size the points cannot be scaled, so Done stops here and never
		// starts the editor with a null EyePoints.
		Point imSize2 = BitmapUtils.getImageSize(imageFile);
		if (imSize2==null || imSize2.x <= 0 || imSize2.y <= 0)
		{
			NiceEyesApp.reportError(logTag, "GetImSizeFail", this);
			return;
		}
		else
		{
			// First retrieve the user-tweaked point positions from the canvas:
			eyepts = new EyePoints();
			// Centre and edge are copied unchanged because they arrived already in image
			// coordinates; only the four lid points come from the canvases in screen coordinates
			// and go through mapRect.
			eyepts.leftEye.center = leftEyeCenter;
			eyepts.leftEye.edge = leftEyeEdge;
			eyepts.leftEye.innerCorner = PointUtils.mapRect(canvasLeft.innerCorner, roiLeft, imSize2);
			eyepts.leftEye.upperLid = PointUtils.mapRect(canvasLeft.upperLid, roiLeft, imSize2);
			eyepts.leftEye.outerCorner = PointUtils.mapRect(canvasLeft.outerCorner, roiLeft, imSize2);
			eyepts.leftEye.lowerLid = PointUtils.mapRect(canvasLeft.lowerLid, roiLeft, imSize2);
			
			eyepts.rightEye.center = rightEyeCenter;
			eyepts.rightEye.edge = rightEyeEdge;
			eyepts.rightEye.innerCorner = PointUtils.mapRect(canvasRight.innerCorner, roiRight, imSize2);
			eyepts.rightEye.upperLid = PointUtils.mapRect(canvasRight.upperLid, roiRight, imSize2);
			eyepts.rightEye.outerCorner = PointUtils.mapRect(canvasRight.outerCorner, roiRight, imSize2);
			eyepts.rightEye.lowerLid = PointUtils.mapRect(canvasRight.lowerLid, roiRight, imSize2);
		}

		Intent i = new Intent(this, ActivityEditorCards.class);
		i.putExtra("iin_imfile", imageFile);
		i.putExtra("iin_eyepts", eyepts);
		i.putExtra("iin_sample", false);
		startActivity(i);
	}

	public final void setImagesAndRois(Bitmap leftBitmap, Bitmap rightBitmap, Rect roiLeft, Rect roiRight)
	{
		// Each rejection stores nothing and clears locateTask, so the next onResume retries the
		// whole load.
		if (leftBitmap == null || rightBitmap == null)
		{
			NiceEyesApp.reportError(logTag, "BitmapNull", this);
			locateTask = null;
			return;
		}
		if (roiLeft == null || roiRight == null)
		{
			// There is no way to scale saved points if we can't save the ROIs.  (This step shouldn't be skipped!)
			NiceEyesApp.reportError(logTag, "ROINull", this);
			locateTask = null;
			return;
		}
		
		if (canvasLeft == null || canvasRight == null)
		{
			NiceEyesApp.reportError(logTag, "ImageCanvasNull", this);
			locateTask = null;
			return;
		}
		
		// ROIs are kept even if a setBitmap below fails; that failure is only reported.
		this.roiLeft = roiLeft;
		this.roiRight = roiRight;
		
		if (!canvasLeft.setBitmap(leftBitmap))
			NiceEyesApp.reportError(logTag, "setImageleftnull", this);
		if (!canvasRight.setBitmap(rightBitmap))
			NiceEyesApp.reportError(logTag, "setImagerightnull", this);
		
		locateTask = null;
		
		// Show the help/instructions dialog on first run only:
		SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getPrefsName(), Context.MODE_PRIVATE);
		if (prefs.getBoolean("bLocLidsFirstTime", true))
		{
			// Written before showing help, so the tips show only after the first completed load,
			// even if closed immediately.
			prefs.edit().putBoolean("bLocLidsFirstTime", false).apply();  // Mark this instruction as displayed
			onHelpSelected();
		}
	}

	/**
	 * Dismisses the shared progress dialog. dismiss() can throw if the
	 * dialog's window is already gone. The finally block always clears the reference, so the next
	 * showProgressDialog builds a fresh dialog.
	 */
	final void dismissProgressDialog()
	{
		try
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}
		catch (IllegalArgumentException e)
		{
			// IllegalArgumentException is caught first so it gets its own report code apart from
			// other exceptions.
			NiceEyesApp.reportError(logTag, "DismissProgressDialog", this);
		}
		catch (Exception e)
		{
			NiceEyesApp.reportError(logTag, "DismissProgressDialog2", this);
		}
		finally
		{
			progressDialog = null;
		}
	}
	
	// Progress dialogs:
	static ProgressDialog progressDialog = null;
}
