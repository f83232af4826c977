/*
 * Runs one pass of the eye and cheek paint edit in the background and returns every bitmap to the
 * editor activity. The caller fills the input fields and progressTimer before execute;
 * onPreExecute starts the timer, doInBackground loads whichever of the human, eye and overlay
 * bitmaps are still null, reuses the rest, builds the output bitmap and calls the native nproc,
 * and onPostExecute stops the timer, dismisses the progress dialog and passes all bitmaps to
 * onProcessingDone. The activity is held only through a WeakReference and fetched afresh at each
 * use, so a destroyed editor is neither kept alive nor called. Cancellation is checked between
 * stages, and failures are tracked through NiceEyesApp instead of thrown.
 */
package com.brirato.niceeyesfree;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.DebugInfo;
import com.brirato.vyslib.ImageResult;

import java.lang.ref.WeakReference;

final class EyeProcessTask extends AsyncTask<Void, Void, Void>
{
    // Thread Values
    WeakReference<ActivityEditorBase> activityRef;
    /**
     * Must be set before execute, since onPreExecute starts it and both completion callbacks
     * cancel it.
     */
    CountDownTimer progressTimer;

    // Image Inputs
    String humanImagePath;
    /**
     * Size limits handed to BitmapUtils.loadBitmap when the human image has to be loaded from
     * humanImagePath.
     */
    int maxPixels;
    int targetSize;
    /**
     * Bitmaps left null are built or decoded during the run; ones already set are reused as they
     * are.
     */
    Bitmap leftEyeBitmap;
    Bitmap rightEyeBitmap;
    Bitmap humanBitmap;
    EyeParameters eyeParams;
    EyePoints eyePoints;

    // Image Outputs
    Bitmap outputBitmap;
    /**
     * Cheek paint overlays, decoded only while tattooEnabled is set and passed through nblur
     * before use.
     */
    Bitmap leftOverlayBitmap;
    Bitmap rightOverlayBitmap;

    private final String logTag = "ActivityEditorThread";

    /**
     * Starting the delay timer here, on the UI thread, means the progress dialog only appears if
     * processing is still running when it fires.
     */
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressTimer.start();
    }

    public EyeProcessTask(ActivityEditorBase activity)
    {
        super();
        activityRef = new WeakReference<ActivityEditorBase>(activity);
    }

    protected final Void doInBackground(Void... params)
    {
        return processImages();
    }

    /**
     * Returns null in every case; results travel through the bitmap fields, and an early return
     * leaves whichever fields were not yet filled as they were.
     */
    private Void processImages()
    {
        // Load Human Bitmap if Necessary
        int processStep = 0;

        // processStep stays 0 when the caller supplied humanBitmap and becomes 1 when it is loaded
        // here; the value is passed on to nproc.
        if (!isCancelled())
        {
            if (humanBitmap == null)
            {
                processStep = 1;
                ImageResult ur = BitmapUtils.loadBitmap(humanImagePath, null, maxPixels,
                        targetSize, false, Bitmap.Config.RGB_565);
                humanBitmap = ur.bitmap;
                // A bad load status or a null bitmap ends the run before any output is made; the
                // activity still receives the bitmaps in onPostExecute.
                if (ur.status != BitmapUtils.OK || humanBitmap == null)
                {
                    reportError("NullHumanBMP:" + ur.status);
                    return null;
                }
            }
            int humanWidth = humanBitmap.getWidth();
            int humanHeight = humanBitmap.getHeight();

            // Create Empty Output Bitmap if Necessary (reuse existing one if possible)
            if (!isCancelled())
            {
                if (outputBitmap != null)
                {
                    // Reuse requires an exact size match; a 640x480 output facing an 800x600 human
                    // image is recycled and replaced.
                    if (outputBitmap.getWidth() != humanWidth || outputBitmap.getHeight() != humanHeight)
                    {
                        outputBitmap.recycle();
                        outputBitmap = null;
                    }
                }
                if (outputBitmap == null)
                {
                    outputBitmap = Bitmap.createBitmap(humanWidth, humanHeight, Bitmap.Config.RGB_565);
                }
                if (outputBitmap == null)
                {
                    if (humanBitmap == null)
                        reportError("NullBmpOut");
                    else
                        reportError("NullBmpOut:" + humanWidth + "," + humanHeight);
                    return null;
                }

                // Create Eye Image if Necessary
                if (!isCancelled())
                {
                    // A fresh database per run; each eye colour is a category index followed by an
                    // item index within it.
                    EyeDatabase db = new EyeDatabase();
                    EyeSetting eyeLeft = db.categories.get(eyeParams.leftEyeColor[0]).get(eyeParams.leftEyeColor[1]);
                    EyeSetting eyeRight = db.categories.get(eyeParams.rightEyeColor[0]).get(eyeParams.rightEyeColor[1]);
                    // Only COPY settings need a texture, built here at 300x300 when none was
                    // supplied.
                    if (leftEyeBitmap == null && eyeLeft.mode == EyeSettingMode.COPY)
                    {
                        try
                        {
                            ActivityEditorBase activity;
                            if ((activity = activityRef.get()) != null)
                            {
                                ImageResult ur = db.buildEyeImage(activity, eyeParams.leftEyeColor[0],
                                        eyeParams.leftEyeColor[1], 300, 300, 0);
                                // A bad status is reported but the returned bitmap is still
                                // stored, even when it is null.
                                if (ur.status != BitmapUtils.OK)
                                    reportError("ErrBmpLEye:" + ur.status);
                                if (ur.bitmap == null)
                                    reportError("ErrBmpLEye:NULL");
                                leftEyeBitmap = ur.bitmap;
                            } else
                                reportError("NullContextLEye");
                        } catch (Exception ex)
                        {
                            // Any failure while building leaves the left eye without a texture
                            // rather than ending the run; the right eye below follows the same
                            // steps.
                            reportError("BMPEyeLOpenEx");
                            leftEyeBitmap = null;
                        }
                    }
                    if (!isCancelled())
                    {
                        if (rightEyeBitmap == null && eyeRight.mode == EyeSettingMode.COPY)
                        {
                            try
                            {
                                ActivityEditorBase activity;
                                if ((activity = activityRef.get()) != null)
                                {
                                    ImageResult ur = db.buildEyeImage(activity, eyeParams.rightEyeColor[0],
                                            eyeParams.rightEyeColor[1], 300, 300, 0);
                                    if (ur.status != BitmapUtils.OK)
                                        reportError("ErrBmpREye:" + ur.status);
                                    if (ur.bitmap == null)
                                        reportError("ErrBmpREye:NULL");
                                    rightEyeBitmap = ur.bitmap;
                                } else
                                    reportError("NullContextREye");
                            } catch (Exception ex)
                            {
                                reportError("BMPEyeROpenEx");
                                rightEyeBitmap = null;
                            }
                        }

                        // Load Overlay Bitmaps if Necessary
                        if (eyeParams.tattooEnabled)
                        {
                            // A null or empty path means that side gets no overlay.
                            String lbp = eyeParams.leftCheekPaint;
                            String rbp = eyeParams.rightCheekPaint;
                            ActivityEditorBase activity;
                            activity = activityRef.get();
                            if (leftOverlayBitmap == null &&
                                    lbp != null && !lbp.isEmpty())
                            {
                                leftOverlayBitmap = BitmapUtils.decodeBitmap(activity, lbp, 300, 300,
                                        Bitmap.Config.ARGB_8888);
                                if (leftOverlayBitmap == null)
                                    reportError("BmpLCNull");
                                else
                                {
                                    // Each freshly decoded overlay goes through nblur once; a
                                    // non-zero code is tracked but the overlay is still used.
                                    int nret = ActivityEditorBase.nblur(leftOverlayBitmap);
                                    if (nret != 0)
                                        reportNativeError("nblur", nret);
                                }
                            }
                            if (rightOverlayBitmap == null && rbp != null && !rbp.isEmpty())
                            {
                                rightOverlayBitmap = BitmapUtils.decodeBitmap(activity, rbp, 300, 300,
                                        Bitmap.Config.ARGB_8888);
                                if (rightOverlayBitmap == null)
                                    reportError("BmpRCNull");
                                else
                                {
                                    int nret = ActivityEditorBase.nblur(rightOverlayBitmap);
                                    if (nret != 0)
                                        reportNativeError("nblur", nret);
                                }
                            }
                        }

                        // Run the Native Process
                        if (!isCancelled())
                        {
                            // Eye points are scaled by the human image size, so a centre x of 0.25
                            // in an 800-pixel-wide image becomes 200. The 24 values are six x,y
                            // pairs for the left eye then six for the right, in centre, edge,
                            // inner corner, upper lid, outer corner, lower lid order.
                            EyePoints ep = eyePoints;
                            float points[] = {ep.leftEye.center.x * humanWidth, ep.leftEye.center.y * humanHeight,
                                    ep.leftEye.edge.x * humanWidth, ep.leftEye.edge.y * humanHeight,
                                    ep.leftEye.innerCorner.x * humanWidth, ep.leftEye.innerCorner.y * humanHeight,
                                    ep.leftEye.upperLid.x * humanWidth, ep.leftEye.upperLid.y * humanHeight,
                                    ep.leftEye.outerCorner.x * humanWidth, ep.leftEye.outerCorner.y * humanHeight,
                                    ep.leftEye.lowerLid.x * humanWidth, ep.leftEye.lowerLid.y * humanHeight,
                                    ep.rightEye.center.x * humanWidth, ep.rightEye.center.y * humanHeight,
                                    ep.rightEye.edge.x * humanWidth, ep.rightEye.edge.y * humanHeight,
                                    ep.rightEye.innerCorner.x * humanWidth, ep.rightEye.innerCorner.y * humanHeight,
                                    ep.rightEye.upperLid.x * humanWidth, ep.rightEye.upperLid.y * humanHeight,
                                    ep.rightEye.outerCorner.x * humanWidth, ep.rightEye.outerCorner.y * humanHeight,
                                    ep.rightEye.lowerLid.x * humanWidth, ep.rightEye.lowerLid.y * humanHeight};
                            DebugInfo.setFlag("inNDKProc", true);
                            float color_values[] = eyeParams.getColorValues();
                            // nproc receives null for any eye or overlay bitmap that was not
                            // loaded; a non-zero return is tracked and outputBitmap is still
                            // delivered.
                            int nret = ActivityEditorBase.nproc(humanBitmap, outputBitmap, leftEyeBitmap, rightEyeBitmap,
                                    leftOverlayBitmap, rightOverlayBitmap,
                                    points, color_values, processStep);
                            if (nret != 0)
                                reportNativeError("nproc", nret);
                            DebugInfo.setFlag("inNDKProc", false);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs instead of onPostExecute after cancel; cancelling the timer stops a pending progress
     * dialog from appearing, and any dialog already shown is dismissed.
     */
    protected final void onCancelled(Void result)
    {
        // If Thread Got Canceled
        progressTimer.cancel();
        ActivityEditorBase activity = activityRef.get();
        if (activity != null)
            activity.dismissProgressDialog();
    }

    protected final void onPostExecute(Void result)
    {
        // If Thread Completed Without Getting Canceled
        super.onPostExecute(result);
        progressTimer.cancel();

        if (!isCancelled())
        {
            ActivityEditorBase activity = activityRef.get();
            if (activity != null)
            {
                activity.dismissProgressDialog();
                if (humanBitmap == null)
                    reportEvent("PostExecNullBMPH", 0);
                if (outputBitmap == null)
                    reportEvent("PostExecNullBMPOut", 0);
                // Null bitmaps are tracked but still passed on, so onProcessingDone must cope with
                // them; the right-side bitmaps come before the left in this call.
                activity.onProcessingDone(humanBitmap, outputBitmap, rightEyeBitmap,
                        leftEyeBitmap, rightOverlayBitmap, leftOverlayBitmap);
            }
        }
    }

    private void reportError(String action)
    {
        reportEvent(action, 0);
    }

    /**
     * Nothing is tracked once the task is cancelled or the activity is gone, so errors from an
     * abandoned run are dropped.
     */
    private void reportEvent(String action, Integer id)
    {
        if (!isCancelled())
        {
            ActivityEditorBase act = activityRef.get();
            if (act != null)
                NiceEyesApp.trackEvent(logTag, action, id, act);
        }
    }

    /**
     * Native failures are tracked as method:code messages, for example nproc:3, under the same
     * cancel and activity checks.
     */
    private void reportNativeError(String method, int code)
    {
        if (!isCancelled() && code != 0)
        {
            ActivityEditorBase act = activityRef.get();
            if (act != null)
                NiceEyesApp.trackMessage("NativeCall", method + ":" + code, act);
        }
    }
}
