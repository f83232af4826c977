/*
 * Shows the chosen image so the user can mark both eyes, then hands the image path and the two eye
 * points on to ActivityLocateIris. onResume starts a LocateEyesTask with a LocateEyesTimer to load
 * the image sized to the screen, and onPause cancels both and drops the task. onBitmapLoaded puts
 * the loaded bitmap on the ImageViewLocateEyes canvas and shows tips on first use. The static
 * progress-dialog helpers are package-visible so code outside this class can show and dismiss the
 * loading spinner.
 */
package com.brirato.niceeyesfree;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.TipsDialogFragment;
import com.brirato.vyslib.Util;

public class ActivityLocateEyes extends BaseActivity {

    private final String tag = "ActivityLocateEyes";
    private String imagePath = null;
    private ImageViewLocateEyes imageView = null;
    /**
     * Null when no load has been started since the last pause or completed load; onPause and
     * onBitmapLoaded both clear it.
     */
    private LocateEyesTask locateTask = null;
    private DialogFragment tipsDialog = null;
    /**
     * Static and package-visible. dismissProgressDialog always resets it to null.
     */
    static ProgressDialog openProgressDialog = null;

    //show the progress dialog while the image is being opened
    static void showProgressDialog(final ActivityLocateEyes activity) {
        // Reuses a dialog that is already showing; being static, it is shared across activity
        // instances.
        if (openProgressDialog == null || !openProgressDialog.isShowing()) {
            openProgressDialog = new ProgressDialog(activity);
            openProgressDialog.setTitle(activity.getString(R.string.dialog_progress_title_openimage));
            openProgressDialog.setMessage(activity.getString(R.string.dialog_progress_msg_openimage));
            openProgressDialog.setIndeterminate(true);
            openProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            openProgressDialog.setCancelable(true);
            openProgressDialog.setIndeterminate(true);
            openProgressDialog.show();
        }
    }

    @Override
    protected final int getLayoutId() { return R.layout.activity_locateeyes; }

    @Override
    protected final String getLogTag() { return tag; }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        helpVisible = true;
        super.onCreate(savedInstanceState);

        //set up the menu bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Toolbar menubottom = (Toolbar)findViewById(R.id.toolbar_bottom_eyeloc);
        menubottom.inflateMenu(R.menu.menu_activity_locateeyes);

        imageView = (ImageViewLocateEyes)findViewById(R.id.canvas);
        final Intent intent = getIntent();
        // May be null if the extra is missing; it is passed unchanged to the load task and on to
        // the next screen.
        imagePath = intent.getStringExtra("iin_imfile");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new load unless one is still running; since onPause drops the task, every
        // return to this screen reloads the image.
        int runlocate = 1;
        if (locateTask != null) {
            if (locateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                runlocate = 0;
            }
            locateTask.getStatus().equals(AsyncTask.Status.PENDING);
        }

        if (runlocate != 0) {
            final Point screenPx = Util.getScreenSize(this);
            locateTask = new LocateEyesTask(this);
            final LocateEyesTask task = locateTask;
            task.imagePath = imagePath;
            // Screen size bounds are given to the task so it can size the bitmap to the display.
            task.maxWidth = screenPx.x;
            task.maxHeight = screenPx.y;
            task.timer = new LocateEyesTimer(task);
            locateTask.execute();
        }
    }

    @Override
    protected void onPause() {

        // Cancels the timer and then interrupts the task, but only while the task is running.
        if (locateTask != null) {
            if (locateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                locateTask.timer.cancel();
                locateTask.cancel(true);
            }
        }
        locateTask = null;

        //dialogs
        if (tipsDialog != null) {
            tipsDialog.dismissAllowingStateLoss();
        }

        dismissProgressDialog(); //remove the progress dialog

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (imageView != null) {
            // Clears the view before recycling its bitmap, so the view never draws a recycled
            // bitmap.
            final BitmapDrawable display = (BitmapDrawable)imageView.getDrawable();
            if (display != null) {
                final Bitmap thumbnail = display.getBitmap();
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
                if (thumbnail != null) { thumbnail.recycle(); }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onHelpSelected() {
        // A single help page, with one entry in each of the three arrays.
        final int[] pics = {R.drawable.help_eyes};
        final String[] txt = {getString(R.string.help_eyes)};
        final int [] links = new int[] {0};
        tipsDialog = TipsDialogFragment.newInstance(pics, txt, links);
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        trans.add(tipsDialog, "fragment_eyeloctips");
        trans.commitAllowingStateLoss();
    }

    public void ButtonDoneOnClick(final MenuItem item) {

        if (imageView == null) {
            NiceEyesApp.logError(tracker, "OnDoneCanvasNull", this);
            return;
        }
        //return the point coordinates
        PointF right_eye = imageView.rightEye;
        PointF left_eye = imageView.leftEye;

        if (right_eye == null || left_eye == null) {
            NiceEyesApp.logError(tracker, "OnDoneEyesNull", this);
            return;
        }

        //left and right could be flipped, sort them
        if (!(right_eye.x > left_eye.x))   //the right eye gets the larger xpixel
        {
            final PointF tmp = right_eye;
            right_eye = left_eye;
            left_eye = tmp;
        }

        //check for too close in distance (should not allow this)
        boolean errortooclose = false;
        // Distance is measured in image coordinates taken straight from the view, so the swap
        // above does not affect it. For example dx=6 and dy=8 give a distance of exactly 10, which
        // is not greater than 10, so it counts as too close. The check is skipped while the image
        // size is unknown.
        if (imageView.imageWidth > 0 && imageView.imageHeight > 0) {
            final PointF p_right = ImageViewLocateEyes.toImageCoords(imageView.rightEye, imageView.imageWidth, imageView.imageHeight);
            final PointF p_left = ImageViewLocateEyes.toImageCoords(imageView.leftEye, imageView.imageWidth, imageView.imageHeight);
            final float dx = p_right.x - p_left.x;
            final float dy = p_right.y - p_left.y;
            final double dist = Math.sqrt(dy * dy + dx * dx);
            final int mineyedist = 10;
            errortooclose = !(dist > mineyedist);
        }
        if (errortooclose) {
            //print out the coordinates of the eyes
            // Order is left x, right x, left y, right y, using the sorted screen points.
            final String msg = "EyeDist:" + left_eye.x + "," + right_eye.x + "," + left_eye.y + "," + right_eye.y;
            NiceEyesApp.logError(tracker, msg, this);
            Util.showToast(getString(R.string.err_eyedist), 2, this);
        } else {
            // PointF is Parcelable, so both points can travel as intent extras.
            final Intent intent = new Intent(this, ActivityLocateIris.class);
            intent.putExtra("iin_imfile", imagePath);
            intent.putExtra("iin_leyept", left_eye);
            intent.putExtra("iin_reyept", right_eye);
            startActivity(intent);
        }
    }

    public final void onBitmapLoaded(final Bitmap bwbmp) {
        // Marks that no load is in progress, whether or not a bitmap arrived.
        locateTask = null;
        if (bwbmp == null) { NiceEyesApp.logError(tracker, "BitmapNull", this); }
        else if (imageView == null) { NiceEyesApp.logError(tracker, "ImageCanvasNull", this); }
        else {
            final boolean res = imageView.setImage(bwbmp);
            if (!res) { NiceEyesApp.logError(tracker, "setImagenull", this); }

            //show tips the first time
            final SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getPrefsName(), MODE_PRIVATE);
            final String tipprefname = "bLocEyeFirstTime";
            // The flag is cleared before the tips are shown, so they appear only once even if the
            // user dismisses them at once; apply() writes the preference asynchronously.
            if (prefs.getBoolean(tipprefname, true)) {
                final SharedPreferences.Editor ed = prefs.edit();
                ed.putBoolean(tipprefname, false);
                ed.apply();
                onHelpSelected();
            }
        }
    }

    /**
     * Catches dismiss failures, for example when the dialog's window is already gone, and always
     * resets the static field in finally.
     */
    final void dismissProgressDialog() {
        //remove any progress dialog
        try {
            if (openProgressDialog != null && openProgressDialog.isShowing()) {
                openProgressDialog.dismiss();
            }
        }
        catch (final IllegalArgumentException e) { NiceEyesApp.logError(tracker, "DismissProgressDialog", this); }
        catch (final Exception e) { NiceEyesApp.logError(tracker, "DismissProgressDialog2", this); }
        finally {
            // always destroy ProgressDialog to avoid memory leaks
            openProgressDialog = null;
        }
    }
}
