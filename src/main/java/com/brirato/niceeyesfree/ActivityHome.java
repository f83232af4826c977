/*
 * The home screen turns a camera shot, a gallery pick, a built-in sample or an image shared in by
 * another app into one working JPEG in the app's working directory. The camera, gallery and sample
 * buttons first pass through runWithStoragePermission, which on Android 6 and later may ask for
 * write access and then resume in onRequestPermissionsResult. Gallery and shared images are copied
 * by ImageDownloadTask under a static progress dialog until onUriSelected reports back, and camera
 * and copied images then go to ActivityLocateEyes. A sample is copied together with its stored eye
 * points and goes straight to ActivityEditorCards. The workingImageFile field, resolved in
 * onCreate, is shared by every path and deleted before each new image is written.
 */
package com.brirato.niceeyesfree;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.microbit.adlib.AdManager;
import com.brirato.vyslib.AssetUtil;
import com.brirato.vyslib.BitmapUtils;
import com.brirato.vyslib.CrashLog;
import com.brirato.vyslib.ImageDownloadTask;
import com.brirato.vyslib.ImagePickListener;
import com.brirato.vyslib.SampleImageDialog;
import com.brirato.vyslib.StorageUtil;
import com.brirato.vyslib.UriCallback;
import com.brirato.vyslib.Util;

import java.io.File;

/**
 * Acts as the UriCallback that receives the ImageDownloadTask result and as the ImagePickListener
 * for the sample dialog's choice.
 */
public class ActivityHome extends BaseActivity implements UriCallback, ImagePickListener {

    @Override
    protected final int getLayoutId() { return com.freelauncher.BeattheBoss.R.layout.activity_home; }

    @Override
    protected final String getLogTag() { return tag; }

    private final String tag = "ActivityHome";
    /**
     * onActivityResult tells camera results from gallery results only by these codes, so they must
     * stay distinct.
     */
    private final int galleryRequestCode = 2000;
    private final int cameraRequestCode = 3000;
    /**
     * onSampleChosen acts on a pick only when the reported request code equals this value.
     */
    private final int sampleRequestCode = 4000;
    private final int extraRequestCode = 6000;
    private final String sampleDirName = "sampleimages";
    private final String workingDirName = "working";
    /**
     * Every input source writes to this one file name, so only the latest chosen image is kept.
     */
    private final String workingImageName = "human.jpg";
    /**
     * Stays null when the working directory cannot be obtained, so code that writes the image
     * checks it first.
     */
    private File workingImageFile = null;
    /**
     * Static, so it is shared across activity instances; dismissProgress resets it to null each
     * time it runs.
     */
    private static ProgressDialog progressDialog = null;
    private SampleImageDialog samplePickerDialog = null;
    /**
     * Sent with requestPermissions and returned in onRequestPermissionsResult to pick which action
     * to resume after access is granted.
     */
    private final int permissionCameraRequest = 1001;
    private final int permissionGalleryRequest = 1002;
    private final int permissionSampleRequest = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        moreAppsVisible = true;
        emailVisible = true;
        loveAppVisible = true;
        super.onCreate(savedInstanceState);

        AdManager.init(this, savedInstanceState);
        //finish if started from the launcher while not the task root
        if (!isTaskRoot()) {
            // When the activity is not the task root, a launcher start would stack a second home
            // screen on an existing task, so it closes instead.
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning here skips all remaining setup, because the activity is already
                // finishing.
                return;
            }
        }

        //problems with google play services
        final int gps_res = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // Errors the user can resolve get the library's own error dialog, others are only logged,
        // and the result code goes to the crash log in both cases.
        if (gps_res != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(gps_res)) {
                NiceEyesApp.logError(tracker, "GPSErrR:" + gps_res, this);
                final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(gps_res, this, 0);
                if (errorDialog != null) errorDialog.show();
            } else { // This problem is not solvable.
                NiceEyesApp.logError(tracker, "GPSErr:" + gps_res, this);
            }
        }
        CrashLog.setInt("GPS", gps_res);

        //illegal install
        if (!Util.isInstallSourceValid(getApplicationContext()))
        {
            NiceEyesApp.logEvent(tracker, "InstallSrc", "Bad", this);
            final String src = Util.getInstallSource(getApplicationContext());
            CrashLog.setInt("ApkSrc", 1);
            NiceEyesApp.logEvent(tracker, "BadInstallSrc", src, this);
            //exit the app if the install source is blocked
            if (Util.isBlockedSource(src))
            {
                NiceEyesApp.logEvent(tracker, "BadInstallExit", src, this);
                final HomeExitListener clicklistener = new HomeExitListener(this);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(com.freelauncher.BeattheBoss.R.string.dialog_msg_illegalinstall).setPositiveButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_exitapp, clicklistener);
                builder.setTitle(com.freelauncher.BeattheBoss.R.string.dialog_title_illegalinstall);
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else { NiceEyesApp.logEvent(tracker, "InstallSrc", "Good", this); }

        //home image
        final Point screenPx = Util.getScreenSize(this);
        final ImageView iv = ((ImageView) findViewById(com.freelauncher.BeattheBoss.R.id.imageViewHome));
        // Decodes the background sampled down to the screen size in RGB_565, 2 bytes per pixel, so
        // a 1080x1920 screen needs about 4 MB instead of about 8 MB at 4 bytes per pixel;
        // onDestroy recycles it.
        final Bitmap bmp = BitmapUtils.decodeSampledResource(getResources(), com.freelauncher.BeattheBoss.R.drawable.bg, screenPx.x, screenPx.y, Bitmap.Config.RGB_565);
        if (bmp == null) { NiceEyesApp.logError(tracker, "BgBmpNull", this); } else { iv.setImageBitmap(bmp); }

        // Must run before the shared-image handling below, because loadImageFromUri returns early
        // while workingImageFile is null.
        resolveWorkingImageFile();

        //handle images passed in via intent
        final Intent mainIntent = getIntent();
        final String action = mainIntent.getAction();
        final String type = mainIntent.getType();
        // A screen rebuilt from saved state took the share already.
        if (savedInstanceState == null && Intent.ACTION_SEND.equals(action) && type != null)
        {
            // Only image MIME types are accepted; any other shared type is logged and ignored.
            if (type.startsWith("image/")) {
                //handle single image being sent
                NiceEyesApp.logEvent(tracker, "SelectInput", "App", this);
                // The shared image arrives as a content URI in EXTRA_STREAM and is then copied
                // exactly like a gallery pick.
                final Uri btm_uri = mainIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (btm_uri != null) {
                    loadImageFromUri(btm_uri);
                } else { NiceEyesApp.logError(tracker, "NullImURI", this); }
            } else { NiceEyesApp.logError(tracker, "BadIntentType:" + type, this); }
        }
    }

    @Override
    public void onPause() {
        // The dialog may be dismissed after state is saved, hence dismissAllowingStateLoss;
        // resetting the field makes showSamplePicker create a fresh dialog next time.
        if (samplePickerDialog != null) {
            samplePickerDialog.dismissAllowingStateLoss();
            SampleImageDialog.reset();
            samplePickerDialog = null;
        }
        // Any pending copy is not stopped here, so onUriSelected may later call dismissProgress on
        // an already-null field, which the null check handles.
        dismissProgress();
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the drawable before recycling its bitmap, so the view never draws a recycled
        // bitmap.
        final ImageView iv = ((ImageView) findViewById(com.freelauncher.BeattheBoss.R.id.imageViewHome));
        if (iv != null) {
            final Drawable display = iv.getDrawable();
            if (display instanceof BitmapDrawable) {
                final Bitmap thumbnail = ((BitmapDrawable) display).getBitmap();
                iv.setImageDrawable(null);
                if (thumbnail != null) { thumbnail.recycle(); }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Leaves workingImageFile unchanged when no working directory is available; onActivityResult
     * calls it again to retry.
     */
    private void resolveWorkingImageFile()
    {
        //get and cache the path for the working image
        final File dstFile = StorageUtil.getWorkingDir(workingDirName, this);
        if (dstFile == null) { NiceEyesApp.logError(tracker, "GetStorage_WorkingDirIsNull", this); }
        else
        {
            workingImageFile = new File(dstFile, workingImageName);
        }
    }

    /**
     * Called before each new input so that a file left by an earlier choice is not taken for the
     * new image; a failed delete is only logged and the caller carries on.
     */
    private void deleteWorkingImage() {
        //dispose the old image file
        if (workingImageFile != null && workingImageFile.exists()) {
            final boolean del = workingImageFile.delete();
            if (!del) { NiceEyesApp.logError(tracker, "DeleteWorkingImFAIL", this); }
        }
    }

    /**
     * Click handlers wired from the layout; each logs its input source and passes its own request
     * code to runWithStoragePermission.
     */
    public void buttonCameraOnClick(final View v) {
        NiceEyesApp.logEvent(tracker, "SelectInput", "Camera", this);
        runWithStoragePermission(permissionCameraRequest);
    }

    public void buttonGalleryOnClick(final View v) {
        NiceEyesApp.logEvent(tracker, "SelectInput", "Gallery", this);
        runWithStoragePermission(permissionGalleryRequest);
    }

    public void buttonSampleOnClick(final View v) {
        NiceEyesApp.logEvent(tracker, "SelectInput", "Samples", this);
        runWithStoragePermission(permissionSampleRequest);
    }

    /**
     * Without WRITE_EXTERNAL_STORAGE on API 23 or later, the action is deferred until
     * onRequestPermissionsResult, with a rationale snackbar first if the system says the user
     * declined before. Otherwise it runs at once; for example request 1002 with access granted
     * calls openGallery().
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void runWithStoragePermission(final int request) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if(this.shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.needwritepermission2), false);
            }
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, request);
        } else {
            if (request == permissionCameraRequest) { openCamera(); }
            else if (request == permissionGalleryRequest) { openGallery(); }
            else if (request == permissionSampleRequest) { showSamplePicker(); }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first result is read because exactly one permission is requested; an empty
        // result, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            switch (requestCode) {
                case permissionCameraRequest: openCamera(); break;
                case permissionGalleryRequest: openGallery(); break;
                case permissionSampleRequest: showSamplePicker(); break;
            }
        } else { Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.needwritepermission), true); }
    }

    /**
     * An empty or missing sample list is logged, yet the dialog is still shown.
     */
    private void showSamplePicker() {
        //load the sample images
        final String[] images = AssetUtil.listAssets(sampleDirName, ".jpg", this);
        if (images == null || images.length <= 0) { NiceEyesApp.logError(tracker, "nosampleimages", this); }

        // One dialog instance is reused until onPause clears it, and the isAdded check keeps a
        // repeated tap from adding the same fragment twice.
        if (samplePickerDialog == null) { samplePickerDialog = SampleImageDialog.newInstance(this, images, getString(com.freelauncher.BeattheBoss.R.string.dialog_title_samples)); }
        final FragmentManager fm = getFragmentManager();
        final FragmentTransaction trans = fm.beginTransaction();
        if (!samplePickerDialog.isAdded()) {
            trans.add(samplePickerDialog, "fragment_sampleimpick");
            trans.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onSampleChosen(final int idx, final int requestcode) {
        if (requestcode == sampleRequestCode) {
            final String[] images = AssetUtil.listAssets(sampleDirName, ".jpg", this);
            if (images == null || images.length <= 0) {
                NiceEyesApp.logError(tracker, "nosampleimages", this);
                return;
            }

            //set up the working file from the chosen sample
            final String src_file_abspath = images[idx];
            NiceEyesApp.logEvent(tracker, "SampleImage", src_file_abspath, this);
            deleteWorkingImage();
            // 0 means the copy succeeded. Any other value is logged and the editor is not opened.
            // Without a working file there is nowhere to write, as in a failed write (2).
            final int copyresult = workingImageFile == null ? 2 : AssetUtil.copyAsset(src_file_abspath, workingImageFile.getAbsolutePath(), this);
            if (copyresult != 0) { NiceEyesApp.logError(tracker, "samplecopy_im_fail:" + copyresult, this); }
            else {
                //copy the sample's eye coordinates, if any
                final String eye_pts_file = images[idx] + ".pts";
                final EyePoints pts = new EyePoints();
                final int ptsloadres = pts.load(this, eye_pts_file);    //read the eye points, if there are any
                // A failed points load is only logged; the editor still opens with the EyePoints
                // object as loaded.
                if (ptsloadres != 0) { NiceEyesApp.logError(tracker, "load_samplepts_fail:" + ptsloadres, this); }
                //open the editor
                if (!workingImageFile.exists()) { NiceEyesApp.logError(tracker, "SampleImFileMissing", this); }
                // Samples skip eye location because their points come with them; iin_sample marks
                // this case for the editor.
                final Intent intent = new Intent(this, ActivityEditorCards.class);
                intent.putExtra("iin_sample", true);
                intent.putExtra("iin_imfile", workingImageFile.getAbsolutePath());
                intent.putExtra("iin_eyepts", pts);
                startActivity(intent);
            }
        }
        if (samplePickerDialog != null) {
            samplePickerDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Opens a chooser for any app that returns image content; the result reaches onActivityResult
     * under galleryRequestCode.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        //restrict to images
        galleryIntent.setType("image/*");

        if (!Util.isIntentAvailable(galleryIntent, this)) {
            NiceEyesApp.logError(tracker, "NoGalleryIntent", this);
            Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_no_gallery), true);
        } else {
            // The availability check above can still miss, so ActivityNotFoundException is caught
            // and shows the same message.
            try { startActivityForResult(Intent.createChooser(galleryIntent, getString(com.freelauncher.BeattheBoss.R.string.dialog_title_choosegallery)), galleryRequestCode); }
            catch (final ActivityNotFoundException e) {
                NiceEyesApp.logError(tracker, "NoGalleryIntent2", this);
                Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_no_gallery), true);
            }
        }
    }

    /**
     * Deleting first means that after RESULT_OK the file exists only if the camera wrote to it,
     * which onActivityResult relies on.
     */
    private void openCamera() {
        deleteWorkingImage();
        if (workingImageFile == null) {
            NiceEyesApp.logError(tracker, "im_path_null_on_camera", this);
            Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_image_capture), true);
            return;
        }
        final Uri imageUri = Uri.fromFile(workingImageFile);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file URI, so the result intent's data is never
        // read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        if (!Util.isIntentAvailable(intent, this)) {
            NiceEyesApp.logError(tracker, "NoCameraIntent", this);
            Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_no_camera), true);
        } else {
            startActivityForResult(intent, cameraRequestCode);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode)
        {
            // A cancelled pick is silent, and any other non-OK result is logged.
            if (resultCode == RESULT_OK && data != null) {
                loadImageFromUri(data.getData());
            } else if (resultCode != RESULT_CANCELED) {
                NiceEyesApp.logError(tracker, "galleryfail", this);
            }
        }
        if (requestCode == cameraRequestCode)
        {
            if (resultCode == RESULT_OK) {
                // Retries resolving the path if it was unavailable, before checking whether the
                // camera actually wrote the file.
                if (workingImageFile == null) {
                    NiceEyesApp.logError(tracker, "im_path_null_on_camera", this);
                    resolveWorkingImageFile();
                }
                // A missing file after RESULT_OK means the camera app did not save to
                // EXTRA_OUTPUT; the log includes the path, or "null" when none could be resolved.
                if (workingImageFile == null || !workingImageFile.exists()) {
                    NiceEyesApp.logError(tracker, "CameraCapture1_" + workingImageFile, this);
                    Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_image_capture), true);
                } else {
                    openLocateEyes();
                }
            } else if (resultCode != RESULT_CANCELED) {
                NiceEyesApp.logError(tracker, "CameraCapture2_Failed", this);
                Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root), getString(com.freelauncher.BeattheBoss.R.string.err_image_capture), true);
            }
        }
    }

    /**
     * Passes only the file path on; a missing file is logged but the next screen still starts.
     */
    private void openLocateEyes() {
        if (!workingImageFile.exists()) { NiceEyesApp.logError(tracker, "ImFileMissing", this); }
        final String src_file_abspath = workingImageFile.getAbsolutePath();
        final Intent intent = new Intent(this, ActivityLocateEyes.class);
        intent.putExtra("iin_imfile", src_file_abspath);
        startActivity(intent);
    }

    /**
     * Clears the old image, shows a spinner unless the activity is finishing or one is already
     * showing, then has ImageDownloadTask copy the URI content to the working file and report to
     * onUriSelected.
     */
    private void loadImageFromUri(final Uri uri) {
        deleteWorkingImage();
        if (workingImageFile == null) {
            NiceEyesApp.logError(tracker, "im_path_null_on_uri", this);
            Util.showToast(getString(com.freelauncher.BeattheBoss.R.string.faileddownload), 2, this);
            return;
        }

        //progress dialog
        if (!isFinishing()) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getString(com.freelauncher.BeattheBoss.R.string.dialog_progress_title_getimage));
                progressDialog.setMessage(getString(com.freelauncher.BeattheBoss.R.string.dialog_progress_msg_getimage));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }

        //copy the image behind the uri into the working file
        final ImageDownloadTask task = new ImageDownloadTask(this, uri, workingImageFile.getAbsolutePath(), this);
        task.execute();
    }

    @Override
    public final void onUriSelected(final int responsecode, final Uri uri, final String dstPath) {
        dismissProgress();
        if (responsecode == 0) {
            //open the eye locator
            openLocateEyes();
        } else {
            final File file = new File(dstPath);
            if (file.exists()) { file.delete(); }
            NiceEyesApp.logError(tracker, "DownloadImage:" + responsecode, this);
            NiceEyesApp.logError(tracker, "DownloadImage:" + uri + "#" + dstPath, this);
            Util.showToast(getString(com.freelauncher.BeattheBoss.R.string.faileddownload), 2, this);
        }
    }

    /**
     * Dismissing a dialog whose window is already gone can throw IllegalArgumentException, so
     * exceptions are caught and logged, and the finally block clears the field either way.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch (final IllegalArgumentException e) { NiceEyesApp.logError(tracker, "DismissProgressDialog", this); }
        catch (final Exception e) { NiceEyesApp.logError(tracker, "DismissProgressDialog2", this); }
        finally {
            // always destroy ProgressDialog to avoid memory leaks
            progressDialog = null;
        }
    }
}
