/*
 * Base for the photo editor screens. It reads an image path and eye points from the launching
 * intent, restores the edit settings from shared preferences, and runs an EyeProcessTask in the
 * background to build the edited bitmaps, which are then shown in a zoom-and-pan view. onResume
 * starts processing while needsStart is set, and onPause cancels a running task. onProcessingDone
 * takes the bitmaps back, redisplays them, and starts one more run if startProcessing was called
 * while the task ran. onStop writes the settings back under the keys onCreate reads. Save and
 * share write the output bitmap as a JPEG, and non-premium users get an interstitial ad at certain
 * edit counts.
 */
package com.brirato.niceeyesfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Toast;

import com.freelauncher.BeattheBoss.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brirato.vyslib.DebugInfo;
import com.brirato.vyslib.DeviceUtils;
import com.brirato.vyslib.ImageFiles;
import com.brirato.vyslib.Util;
import com.brirato.vyslib.imagezoom.DisplayType;
import com.brirato.vyslib.imagezoom.ImageView_ZoomPan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ActivityEditorBase extends PremiumActivityBase
{
	// ############################
	private final String editCountKey = "eyechangecount";
	/**
	 * Face points from the launching intent, handed unchanged to every processing task.
	 */
	private EyePoints eyePoints;
	private String imageFilePath;
	protected EyeParameters eyeParams;
	/**
	 * Limits handed to each task as maxPixels and targetSize; onCreate replaces the constructor
	 * defaults.
	 */
	private int pixelLimit, memoryLimit;
	boolean adEnabled;
	protected int editCount;
	
	// ############################
	Bitmap humanBitmap = null, outputBitmap = null;
	/**
	 * These bitmaps belong to the activity between runs: each task receives the current set and
	 * onProcessingDone stores what it returns. onCreate and onDestroy recycle any that are set.
	 */
	protected Bitmap rightEyeBitmap = null, leftEyeBitmap = null, rightOverlayBitmap = null, leftOverlayBitmap = null;
	ImageView_ZoomPan imageView = null;
	Matrix displayMatrix = null;
	/**
	 * While true, every onResume calls startProcessing.
	 */
	protected boolean needsStart;
	private EyeProcessTask processingTask;
	/**
	 * Set when startProcessing is called during a running task, so onProcessingDone starts one
	 * more run.
	 */
	private boolean rerunNeeded;
	/**
	 * Static, so one dialog reference is shared by every editor instance.
	 */
	static ProgressDialog progressDialog = null;
	
	// ############################
	private InterstitialAd interstitialAd;
	
	
	public ActivityEditorBase()
	{
		// ############################
		super();
		interstitialAd = null;
		adEnabled = false;
		editCount = 0;
		eyeParams = null;
		humanBitmap = null;
		outputBitmap = null;
		rightEyeBitmap = null;
		leftEyeBitmap = null;
		rightOverlayBitmap = null;
		leftOverlayBitmap = null;
		displayMatrix = null;
		imageView = null;
		eyePoints = null;
		imageFilePath = null;
		// Defaults of 1,048,576 pixels and 4,194,304 for memory, kept only if onCreate cannot set
		// its own values.
		pixelLimit = (1024*1024);
		memoryLimit = pixelLimit * 4;
		processingTask = null;
		needsStart = false;
	}// ActivityEditorBase
	
	
	// ############################
	// ############################
	// ACCESS FOR LISTENERS
	
	// Requests the next interstitial ad.
	static void reloadInterstitialAd(ActivityEditorBase base)
	{
		base.loadInterstitialAd();
	}// reloadInterstitialAd
	
	
	/**
	 * Gives listener classes access to the private save; returns true only when the JPEG was
	 * written.
	 */
	static boolean saveImageTo(ActivityEditorBase base, File imageFile)
	{
		return base.saveToFile(imageFile);
	}// saveImageTo
	
	
	// Shows either the original face or the edited result, keeping the current zoom.
	static void showHumanOrOutput(ActivityEditorBase base, boolean showHuman)
	{
		// ############################
		if (base.displayMatrix == null)
			base.displayMatrix = new Matrix();
		else
			base.displayMatrix = base.imageView.getDisplayMatrix();
		
		// An identity matrix, as on the first call, is passed as null. A missing bitmap is only
		// reported, and the view keeps what it already shows.
		if (showHuman)
		{
			if (base.humanBitmap != null)
				base.imageView.displayBitmap(base.humanBitmap,
						(base.displayMatrix.isIdentity() ? null : base.displayMatrix));
			else
				NiceEyesApp.reportException(base.tracker, "OnToggleNullBMPH", base);
		}
		else
		{
			if (base.outputBitmap != null)
				base.imageView.displayBitmap(base.outputBitmap,
						(base.displayMatrix.isIdentity() ? null : base.displayMatrix));
			else
				NiceEyesApp.reportException(base.tracker, "OnToggleNullBMPO", base);
		}
		
		base.imageView.invalidate();
	}// showHumanOrOutput
	
	
	// ############################
	// ############################
	// INITIALIZE FUNCTIONS
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// ############################
		adsEnabled = true;
		
		// ############################
        super.onCreate(savedInstanceState);
        
        // ############################
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // ############################
        if (!DebugInfo.readMemoryInfo())
        	NiceEyesApp.reportException(tracker, "GetMemFailed", this);

        // ############################
        editCount = 0;
		// Premium users get no ad object, so loadInterstitialAd and the ad check in
		// onProcessingDone do nothing for them. adEnabled starts false here, and no ad is shown
		// while it stays false.
		if (!isPremiumUser())
		{
			adEnabled = false;
			interstitialAd = new InterstitialAd(getApplicationContext());
			interstitialAd.setAdUnitId(getString(R.string.google_ads_id_fullsrc));
			interstitialAd.setAdListener(new EditorAdListener(this));
			loadInterstitialAd();
		}
		
		// ############################
        imageView = (ImageView_ZoomPan) findViewById(R.id.editor_image);
        // A missing view is only reported; onCreate goes on.
        if (imageView == null)
			NiceEyesApp.reportException(tracker, "ImageViewNull", this);
        else
        	imageView.setDisplayType(DisplayType.FIT_TO_SCREEN);
        
        // ############################
		final Intent launchingIntent = getIntent();
		eyePoints = launchingIntent.getParcelableExtra("iin_eyepts");
	    imageFilePath = launchingIntent.getStringExtra("iin_imfile");
		// Missing extras are only reported, and the activity keeps running with null values.
		if (imageFilePath == null)
			NiceEyesApp.reportException(tracker, "IntentFileNull", this);
		if (eyePoints == null)
			NiceEyesApp.reportException(tracker, "IntentPtsNull", this);
		
		// Leftover bitmaps are recycled and cleared, so the first task starts from six null
		// bitmaps.
		if (humanBitmap != null) humanBitmap.recycle();
		humanBitmap = null;
		if (outputBitmap != null) outputBitmap.recycle();
		outputBitmap = null;
		if (rightEyeBitmap != null) rightEyeBitmap.recycle();
		rightEyeBitmap = null;
		if (leftEyeBitmap != null) leftEyeBitmap.recycle();
		leftEyeBitmap = null;
		if (rightOverlayBitmap != null) rightOverlayBitmap.recycle();
		rightOverlayBitmap = null;
		if (leftOverlayBitmap != null) leftOverlayBitmap.recycle();
		leftOverlayBitmap = null;

		// ############################
		try {
            // 1500 * 1500 gives 2,250,000 pixels. If maxBitmapBytes throws, pixelLimit already
            // holds 2,250,000 and memoryLimit keeps the constructor's 4,194,304.
            pixelLimit = 1500 * 1500;
            memoryLimit = MemoryBudget.maxBitmapBytes();
        }
        catch (Exception e)
        {
        	NiceEyesApp.reportException(tracker, "BMPLimitException", this);
        }
		
		// ############################
		eyeParams = new EyeParameters();
		final SharedPreferences settings = getSharedPreferences(NiceEyesApp.getPrefsName(this), Context.MODE_PRIVATE);
		// The edit count survives restarts: it is loaded here and saved in onStop.
		editCount = settings.getInt(editCountKey, 0);
		
		if (eyeParams == null)
			eyeParams = new EyeParameters();
		
		eyeParams.eyeMode = settings.getInt("ColorEditMode", 0);
		eyeParams.cheekMode = settings.getInt("TatEditMode", 0);
		
    	// Each colour is a pair: index 0 is stored as "Set" and index 1 as "ID", with defaults 1
    	// and 8.
    	eyeParams.leftEyeColor[0] = settings.getInt("ColorLESet", 1);
    	eyeParams.leftEyeColor[1] = settings.getInt("ColorLEID", 8);
    	eyeParams.rightEyeColor[0] = settings.getInt("ColorRESet", 1);
    	eyeParams.rightEyeColor[1] = settings.getInt("ColorREID", 8);
    	eyeParams.eyeSize = settings.getFloat("ColorEyeWarp", 1.0f);
    	eyeParams.eyeBlend = settings.getFloat("ColorEyeBlend", 0.5f);
    	eyeParams.filter = settings.getInt("BGFX", 0);
    	eyeParams.brightness = settings.getFloat("BGBright", 0.0f);
    	eyeParams.contrast = settings.getFloat("BGContrast", 1.0f);
    	eyeParams.tattooEnabled = settings.getBoolean("TatEnabled", false);
    	eyeParams.cheekBlendMode = settings.getInt("TatBlendMode", 1);
    	eyeParams.cheekBlend = settings.getFloat("TatBlend", 0.5f);
    	eyeParams.cheekSize = settings.getFloat("TatSize", 1.0f);
    	eyeParams.leftCheekPaint = settings.getString("lcheekim", "");
    	eyeParams.rightCheekPaint = settings.getString("rcheekim", "");
    	
    	// The loaded tattooEnabled value is overwritten, so each editor opens with it off, while
    	// onStop still saves whatever value it holds then.
    	eyeParams.tattooEnabled = false;
		
		
		// ############################
		((FloatingActionButton) findViewById(R.id.buttonFloating)).setOnTouchListener(new EditorTouchListener(this));
		processingTask = null;
		// Makes the onResume that follows start the first processing run.
		needsStart = true;
		
		// ############################
		NiceEyesApp app = (NiceEyesApp) getApplication();
		app.getTracker(TrackerScope.APP_TRACKER);
    }// onCreate


    @Override
	protected void onResume()
    {
    	// ############################
		super.onResume();
		
		// This also restarts processing after onPause has cancelled a task and dropped it.
		if (needsStart)
			startProcessing();
    }// onResume
    
    
    @Override
	protected void onPause()
    {
    	// ############################
	    super.onPause();
	    
	    // The shared progress dialog is closed and cleared even when no task is running.
	    dismissProgressDialog();
	    
		if (processingTask != null)
		{
			// Only a RUNNING task is cancelled. Its timer is stopped first, and cancel(true)
			// allows the worker thread to be interrupted. The reference is dropped in every case,
			// so the next startProcessing builds a new task.
			if (processingTask.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				processingTask.progressTimer.cancel();
				processingTask.cancel(true);
			}
		}
		
	    processingTask = null;
    }// onPause
    
    
    @Override
	protected void onStop()
    {
	    // ############################
		final SharedPreferences settings = getSharedPreferences(NiceEyesApp.getPrefsName(this), Context.MODE_PRIVATE);
		final SharedPreferences.Editor spe = settings.edit();
		
		// The count is written even when eyeParams is null.
		spe.putInt(editCountKey, editCount);
		
		if (eyeParams != null)
		{
			spe.putInt("ColorEditMode", eyeParams.eyeMode);
			spe.putInt("TatEditMode", eyeParams.cheekMode);
			
		    spe.putInt("ColorLESet", eyeParams.leftEyeColor[0]);
		    spe.putInt("ColorLEID", eyeParams.leftEyeColor[1]);
		    spe.putInt("ColorRESet", eyeParams.rightEyeColor[0]);
		    spe.putInt("ColorREID", eyeParams.rightEyeColor[1]);
		    spe.putFloat("ColorEyeWarp", eyeParams.eyeSize);
		    spe.putFloat("ColorEyeBlend", eyeParams.eyeBlend);
		    spe.putInt("BGFX", eyeParams.filter);
		    spe.putFloat("BGBright", eyeParams.brightness);
		    spe.putFloat("BGContrast", eyeParams.contrast);
		    spe.putBoolean("TatEnabled", eyeParams.tattooEnabled);
		    spe.putInt("TatBlendMode", eyeParams.cheekBlendMode);
		    spe.putFloat("TatBlend", eyeParams.cheekBlend);
		    spe.putFloat("TatSize", eyeParams.cheekSize);
		    spe.putString("lcheekim", eyeParams.leftCheekPaint);
		    spe.putString("rcheekim", eyeParams.rightCheekPaint);
		}
		
		// apply commits the edits asynchronously, so onStop does not wait for the write to disk.
		spe.apply();
		
		super.onStop();
    }// onStop
    
    
    @Override
	public void onStart()
    {
    	// ############################
	    super.onStart();
    }// onStart
    
    
    @Override
	protected void onDestroy()
    {
    	// ############################
    	if (interstitialAd != null)
    	{
    		// Clearing the listener stops the ad from calling back into this activity once it is
    		// destroyed.
    		interstitialAd.setAdListener(null);
    		interstitialAd = null;
    	}
    	
    	if (humanBitmap != null)
    	{
    		humanBitmap.recycle();
    		humanBitmap = null;
    	}
    	
    	if (outputBitmap != null)
    	{
    		outputBitmap.recycle();
    		outputBitmap = null;
    	}
    	
		if (rightEyeBitmap != null)
		{
			rightEyeBitmap.recycle();
			rightEyeBitmap = null;
		}
		if (leftEyeBitmap != null)
		{
			leftEyeBitmap.recycle();
			leftEyeBitmap = null;
		}
		if (rightOverlayBitmap != null)
		{
			rightOverlayBitmap.recycle();
			rightOverlayBitmap = null;
		}
		if (leftOverlayBitmap != null)
		{
			leftOverlayBitmap.recycle();
			leftOverlayBitmap = null;
		}
		
		if (imageView != null)
    	{
    		// Clear the view before recycling its bitmap so it never draws a recycled one. The
    		// cast assumes the view holds a BitmapDrawable.
    		BitmapDrawable adw = (BitmapDrawable) imageView.getDrawable();
    		if (adw != null)
    		{
    			Bitmap b = adw.getBitmap();
    			imageView.setImageDrawable(null);
    			imageView.setImageBitmap(null);
        		if (b != null) b.recycle();
    		}
    	}
		
    	processingTask = null;
    	
        super.onDestroy();
    }// onDestroy
    
    
	/**
	 * Does nothing when no ad object exists or the user is premium. On a test device, the ids from
	 * resources and the emulator id are added before the request is built.
	 */
	private void loadInterstitialAd()
	{
    	// ############################
    	if (interstitialAd != null)
		{
			if (!isPremiumUser())
			{
				AdRequest.Builder adr = new AdRequest.Builder();
				if (DeviceUtils.isTestDevice(getApplicationContext()))
				{
					String[] adids = getResources().getStringArray(R.array.test_device_ids);
					for (String id : adids)
						adr.addTestDevice(id);
					adr.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				}
				AdRequest request = adr.build();
				interstitialAd.loadAd(request);
			}
		}
	}// loadInterstitialAd
    
    
    // ############################
    // ############################
    // SAVE FUNCTIONS
    
    public void ButtonSaveOnClick(View view)
	{
    	// ############################
    	NiceEyesApp.trackEvent(tracker, "SaveOrShare", "Save", this);
    	// The label joins both eye colours as set:id pairs; with the defaults it reads "1:8;1:8".
    	NiceEyesApp.trackEvent(tracker, "Save_EyeColor", "" +
    			eyeParams.leftEyeColor[0] + ":" + eyeParams.leftEyeColor[1] + ";" +
    			eyeParams.rightEyeColor[0] + ":" + eyeParams.rightEyeColor[1], this);
    	final File imageFile = createImageFile();
    	// On null, createImageFile has already reported the failure and shown a toast.
    	if (imageFile != null)
		{
			// Nothing is written here; the dialog listener receives the target file.
			final SavePhotoDialogListener dialogListener = new SavePhotoDialogListener(this, imageFile);
			final String message = getString(R.string.dialog_save_msg) + imageFile.getAbsolutePath();
			final AlertDialog.Builder settingsDB = new AlertDialog.Builder(this);
		    settingsDB.setTitle(R.string.dialog_save_title);
		    settingsDB.setMessage(message);
		    settingsDB.setPositiveButton(R.string.dialog_btn_save, dialogListener);
		    settingsDB.setNegativeButton(R.string.dialog_btn_savecancel, dialogListener);
		    settingsDB.create().show();
		}
	}// ButtonSaveOnClick

	
    public void ButtonShareOnClick(View view)
	{
    	// ############################
    	NiceEyesApp.trackEvent(tracker, "SaveOrShare", "Share", this);
    	NiceEyesApp.trackEvent(tracker, "Share_EyeColor", "" +
    			eyeParams.leftEyeColor[0] + ":" + eyeParams.leftEyeColor[1] + ";" +
    			eyeParams.rightEyeColor[0] + ":" + eyeParams.rightEyeColor[1], this);
    	
    	final File imageFileShare = createImageFile();
    	if (imageFileShare != null)
		{
			// A failed save is reported inside saveToFile, so this branch just stops.
			if (saveToFile(imageFileShare))
			{
				final Uri uri = Uri.fromFile(imageFileShare);
				final Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// Availability is checked first, but startActivity is still guarded because a
				// handler can vanish between the check and the launch.
				if (Util.canHandleIntent(shareIntent, this))
		        {
					try
					{
						startActivity(Intent.createChooser(shareIntent,
								getString(R.string.dialog_shareintent_title)));
					}
					catch (ActivityNotFoundException e)
					{
						NiceEyesApp.reportException(tracker, "ShareException", this);
						Util.showToast(getString(R.string.error_shareexception),
								Toast.LENGTH_LONG, this);
					}
		        }
				else
					Util.showSnackbar(findViewById(R.id.root),
							getString(R.string.error_share_nointent), true);
			} 
		}
	}// ButtonShareOnClick
    
    
    /**
     * Returns a new save location, or null after reporting the failure and showing a toast.
     */
    private File createImageFile()
    {
    	// ############################
    	File imageFile = ImageFiles.createSaveFile(this, getString(R.string.app_name));
    	if (imageFile == null)
		{
			NiceEyesApp.reportException(tracker, "OnSave_PicSaveFileIsNull", this);
			Util.showToast(getString(R.string.error_savefailed_sd), Toast.LENGTH_LONG,
					this);
			return null;
		}
    	return imageFile;
    }// createImageFile
	
	
	/**
	 * A null file is retried once through createImageFile. Without an output bitmap, it falls back
	 * to the view's drawable, which may be the original face if the toggle is on it.
	 */
	private boolean saveToFile(File imageFile)
	{
		// ############################
		if (imageFile == null)
		{
			NiceEyesApp.reportException(tracker, "SaveFileNull2", this);
			imageFile = createImageFile();
			if (imageFile == null)
			{
				NiceEyesApp.reportException(tracker, "SaveFileStillNull", this);
				return false;
			}
		}
		
		Bitmap bmpOutput = outputBitmap;
		
		// ############################
		boolean result = false;
		try
		{
			if (bmpOutput == null)
			{
				NiceEyesApp.reportException(tracker, "OnSave_BmpOIsNull", this);
				if (imageView != null)
				{
					final Drawable drawOutput = imageView.getDrawable();
					if (drawOutput != null)
					{
						bmpOutput = ((BitmapDrawable) drawOutput).getBitmap();
					}
					else
					{
						NiceEyesApp.reportException(tracker, "OnSave_DrawOutIsNull", this);
						Util.showSnackbar(findViewById(R.id.root), getString(R.string.error_savefailed), true);
					}
				}
				else
				{
					NiceEyesApp.reportException(tracker, "OnSave_ViewIsNull", this);
					Util.showSnackbar(findViewById(R.id.root), getString(R.string.error_savefailed), true);
				}
			}
			
			if (bmpOutput != null)
			{
				// The stream is closed in finally even when compress fails.
				final FileOutputStream outStream = new FileOutputStream(imageFile);
				// JPEG at quality 90, matching the "image/jpeg" type used for sharing.
				// A failed write goes to the catch below, which reports it.
				try
				{
					if (!bmpOutput.compress(Bitmap.CompressFormat.JPEG, 90, outStream))
						throw new IOException("compress failed");
				}
				finally { outStream.close(); }
				// Reached only when compress returned true and close did not throw.
				result = true;
			}
			else
			{
				NiceEyesApp.reportException(tracker, "OnSave_BmpSaveIsNull", this);
				result = false;
			}
		}
		catch (Exception e)
		{
			NiceEyesApp.reportException(tracker, "OnSave_Exception1", this);
			Util.showToast(
					getString(R.string.error_savefailed_ex) +
					imageFile.toString(),
					Toast.LENGTH_LONG, this);
			result = false;
		}
		
		// ############################
		if (result)
		{
			final Uri uri = Uri.fromFile(imageFile);
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					uri));
		}
		
		return result;
	}// saveToFile
    
    
    // ############################
    // ############################
    // PROCESS FUNCTIONS
    
    protected final void startProcessing()
    {
    	// ############################
    	boolean doStart = true;
    	// A new task starts unless the current one is RUNNING. A PENDING or finished task is
    	// replaced. A RUNNING task may have read the settings already, so one more run follows it.
    	if (processingTask == null)
    		doStart = true;
    	else
    	{
			if (processingTask.getStatus().equals(AsyncTask.Status.RUNNING))
			{
				doStart = false;
				rerunNeeded = true;
			}
		}
    	if (doStart)
    	{
    		// GO //
			DebugInfo.setFlag("InThread", true);
			// Cleared because this run will read the latest settings itself.
			rerunNeeded = false;
			processingTask = new EyeProcessTask(this);
			// The task gets the current bitmaps to work with and the same EyeParameters object,
			// not a copy.
			final EyeProcessTask task = processingTask;
			task.humanImagePath = imageFilePath;
			task.maxPixels = pixelLimit;
			task.targetSize = memoryLimit;
			task.humanBitmap = humanBitmap;
			task.outputBitmap = outputBitmap;
			task.rightEyeBitmap = rightEyeBitmap;
			task.leftEyeBitmap = leftEyeBitmap;
			task.rightOverlayBitmap = rightOverlayBitmap;
			task.leftOverlayBitmap = leftOverlayBitmap;
			task.eyePoints = eyePoints;
			task.eyeParams = eyeParams;
			// Each task gets its own progress timer, which onPause cancels together with the task.
			task.progressTimer = new ProgressDelayTimer(task);
			processingTask.execute();
    	}
    }// startProcessing
    
    
    public final void onProcessingDone(Bitmap aHumanBitmap,
			Bitmap aOutputBitmap, Bitmap aRightEyeBitmap,
			Bitmap aLeftEyeBitmap, Bitmap aRightOverlayBitmap,
			Bitmap aLeftOverlayBitmap)
    {
    	// ############################
		DebugInfo.setFlag("InThread", false);
		
		this.humanBitmap = aHumanBitmap;
		this.outputBitmap = aOutputBitmap;
		this.rightEyeBitmap = aRightEyeBitmap;
		this.leftEyeBitmap = aLeftEyeBitmap;
		this.rightOverlayBitmap = aRightOverlayBitmap;
		this.leftOverlayBitmap = aLeftOverlayBitmap;
		
		// The report lists each missing bitmap; if both are missing, the tag ends in ".human.out".
		if (humanBitmap == null || outputBitmap == null)
		{
			String badbmp = "";
			if (humanBitmap == null) badbmp = badbmp + ".human";
			if (outputBitmap == null) badbmp = badbmp + ".out";
			NiceEyesApp.reportException(tracker, "NullRetFromThread:" + badbmp, this);
		}
		
		// The first result uses a new identity matrix; later results reuse the view's matrix, so
		// zoom and pan stay the same.
		if (displayMatrix == null)
			displayMatrix = new Matrix();
		else
		{
			displayMatrix = imageView.getDisplayMatrix();
		}
		imageView.displayBitmap(outputBitmap, (displayMatrix.isIdentity() ? null : displayMatrix));
		imageView.invalidate();
		
		// Cleared before the rerun check, so startProcessing sees no task and starts a new one.
		processingTask = null;
		if (rerunNeeded)
			startProcessing();

		// The increment moves the count past the trigger, so a count of 3 becomes 4 and the same
		// trigger cannot fire twice in a row. The ad is shown only if it has finished loading.
		if ((editCount == 3 || editCount == 10 || editCount == 20 || editCount == 30) && adEnabled)
		{
			editCount++;
			
			if (!isPremiumUser() && interstitialAd != null)
				if (interstitialAd.isLoaded())
					interstitialAd.show();
		}
		
		// Above 45 the count wraps to 0, so the triggers at 3, 10, 20 and 30 can fire again.
		if (editCount > 45)
			editCount = 0;
    }// onProcessingDone
    
    
    /**
     * progressDialog is static, so it is shared across instances. Dismissing can throw if its
     * window is gone, and the field is cleared in every case.
     */
    final void dismissProgressDialog()
    {
    	// A dialog that is not showing is left alone but is still cleared.
    	try
		{
			if (progressDialog != null)
				if (progressDialog.isShowing())
					progressDialog.dismiss();
		}
		catch (IllegalArgumentException e)
		{
			NiceEyesApp.reportException(tracker, "DismissProgressDialog", this);
		}
		catch (Exception e)
		{
			NiceEyesApp.reportException(tracker, "DismissProgressDialog2", this);
		}
		finally
		{
			progressDialog = null;
		}
    }
    
    
    // ############################
    // ############################
    // NATIVE METHODS
	static
	{
		// Runs once when the class is initialized, before any native call below.
		System.loadLibrary("niceeyes");
	}
	/**
	 * Native steps that work directly on the passed bitmaps and return an int status.
	 */
	static native int nproc(Bitmap humanBitmap, Bitmap outputBitmap, Bitmap leftEyeBitmap, Bitmap rightEyeBitmap, Bitmap leftOverlayBitmap, Bitmap rightOverlayBitmap, float[] points, float[] colorValues, int processStep);
	static native int nblur(Bitmap eBitmap);
}// ActivityEditorBase
