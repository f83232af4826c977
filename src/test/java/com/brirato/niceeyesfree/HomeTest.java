/*
 * Covers the home screen's ways of getting a photo and handing it to eye location: camera, gallery
 * chooser, incoming shares and bundled samples. It also covers the permission, missing-app and
 * installer checks. setUp makes AsyncTask background work run at once on the calling thread and
 * gives the content resolver one readable JPEG Uri, so a copy can be checked byte for byte once
 * the main looper is idled. A stub media provider answers the camera flow's Uri lookup. Helpers
 * find buttons by label text, read snackbar text and follow the next started activity to
 * ActivityLocateEyes, whose iin_imfile extra names the copied file.
 */
package com.brirato.niceeyesfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.freelauncher.BeattheBoss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The Uri handed in by the gallery and share tests. Only this one resolves to readable bytes,
	 * so any other content Uri fails to open.
	 */
	private final Uri uri = Uri.parse("content://photos/face.jpg");
	/**
	 * Bytes of a 40x30 JPEG made in setUp; copies are compared against them exactly.
	 */
	private byte[] jpeg;

	@Before
	public void setUp() {
		// The copy task runs at once; its result waits on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The JPEG is built in code, so the expected bytes are known without any asset.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg = out.toByteArray();
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
		// Registered under the media store authority so that the platform's lookup during a camera
		// intent reaches MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	/**
	 * The phone's media provider, as far as a camera intent needs it: at a target below 30 the
	 * platform creates the EXTRA_OUTPUT file and asks it for the file's Uri; this one answers with
	 * the file's own Uri, so the camera writes the working file.
	 */
	public static class MediaScan extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// arg is taken as a file path, so the returned stream Uri points at that same file.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static ActivityHome start(Intent intent) {
		return Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
	}

	private static void grant() {
		// Granted on the application, so every screen built after this call sees write access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static void addApp(Intent intent) {
		// A resolve entry for another app's activity makes the intent count as handled. The screen
		// then starts it instead of reporting a missing app.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.other.app";
		info.activityInfo.name = "Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private static void click(Activity a, int textId) {
		ArrayList<View> found = new ArrayList<>();
		// Searches under R.id.root by visible text and insists on a single match, so an ambiguous
		// or missing label fails at once.
		a.findViewById(R.id.root).findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
		// Lets click handlers and posted work run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String snackbar(Activity a) {
		// The snackbar's view is added through the main looper, so the looper is idled before the
		// text is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString();
	}

	private static File assertLocateEyes(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityLocateEyes.class.getName(), next.getComponent().getClassName());
		// The path extra names the working file, which the caller then compares.
		return new File(next.getStringExtra("iin_imfile"));
	}

	@Test
	public void startShowsBackgroundAndInputButtons() {
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		// The home background image has a drawable once setup ends.
		assertNotNull(((ImageView) a.findViewById(R.id.imageViewHome)).getDrawable());
		grant();
		addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		// Each button leads to its own flow: the camera starts the capture intent directly, the
		// gallery wraps its request in a chooser, and the samples button shows a picker fragment.
		click(a, R.string.btn_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
		addApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		click(a, R.string.btn_gallery);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		click(a, R.string.btn_samples);
		assertNotNull(a.getFragmentManager().findFragmentByTag("fragment_sampleimpick"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A normal start passes the installer check: either no dialog was shown, or the latest one
		// is not the illegal-install message.
		assertTrue(shown == null || !a.getString(R.string.dialog_msg_illegalinstall).equals(String.valueOf(shadowOf(shown).getMessage())));
	}

	@Test
	public void galleryPhotoIsCopiedAndLocated() throws Exception {
		grant();
		addApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		click(a, R.string.btn_gallery);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps a GET_CONTENT request restricted to image types.
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// Returning the registered Uri makes the screen copy it; after idling, the copy must equal
		// the source bytes.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(jpeg, Files.readAllBytes(assertLocateEyes(a).toPath()));
	}

	@Test
	public void sharedPhotoIsCopiedAndLocated() throws Exception {
		// An incoming share names its image through EXTRA_STREAM.
		ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class,
				new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(jpeg, Files.readAllBytes(assertLocateEyes(c.get()).toPath()));
		// the screen rebuilt after a rotation does not take the same share again
		c.recreate();
		// After recreate the same intent is still present, yet nothing new is started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void unreadableUriShowsFailureAndLeavesNoFile() {
		// This Uri has no registered stream, so opening it fails.
		ActivityHome a = start(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://photos/missing.png")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.faileddownload), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// A failed copy leaves no working file on shared storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "working/human.jpg").exists());
	}

	@Test
	public void cameraPhotoIsLocatedOnlyWhenWritten() throws Exception {
		grant();
		addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		click(a, R.string.btn_camera);
		Intent capture = shadowOf(a).getNextStartedActivity();
		// The capture intent tells the camera where to write through EXTRA_OUTPUT.
		File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// on the shared storage, where the camera app may write
		assertTrue(out.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// a camera that fails may leave no file behind
		out.delete();
		// An OK result with no data and the output file missing must produce the capture-error
		// snackbar and no next screen.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(a.getString(R.string.err_image_capture), snackbar(a));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Once the file exists, the same result leads to eye location with that very file.
		Files.write(out.toPath(), jpeg);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(out, assertLocateEyes(a));
	}

	@Test
	public void samplePickOpensEditorWithPoints() throws Exception {
		grant();
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		click(a, R.string.btn_samples);
		DialogFragment picker = (DialogFragment) a.getFragmentManager().findFragmentByTag("fragment_sampleimpick");
		// The sample picker's grid offers two images.
		GridView grid = (GridView) picker.getDialog().findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 picks the second sample. The editor cards screen opens straight away with
		// ready-made points, skipping eye location.
		grid.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityEditorCards.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("iin_sample", false));
		EyePoints pts = next.getParcelableExtra("iin_eyepts");
		assertTrue(pts.leftEye.center.x > 0 && pts.rightEye.center.x > pts.leftEye.center.x);
		// The working copy must equal the bundled asset byte for byte. Here available covers the
		// whole asset, as the read-count assertion confirms.
		InputStream in = a.getAssets().open("sampleimages/sample2.jpg");
		byte[] asset = new byte[in.available()];
		assertEquals(asset.length, in.read(asset));
		assertArrayEquals(asset, Files.readAllBytes(new File(next.getStringExtra("iin_imfile")).toPath()));
	}

	@Test
	public void deniedPermissionShowsSnackbar() {
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		click(a, R.string.btn_gallery);
		// Without the grant, the gallery button asks for write permission first instead of opening
		// the chooser.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// The denial is fed back through the normal result callback with the same request code.
		a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(a.getString(R.string.needwritepermission), snackbar(a));
	}

	@Test
	public void noCameraAppShowsMessage() {
		grant();
		// No resolve entry is added for the capture intent, so the camera button reports that no
		// camera app exists.
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		click(a, R.string.btn_camera);
		assertEquals(a.getString(R.string.err_no_camera), snackbar(a));
	}

	@Test
	public void blockedSourceShowsExitDialog() {
		// An installer name the app does not accept triggers the blocking dialog on start.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.unknown.store");
		ActivityHome a = start(new Intent(Intent.ACTION_MAIN));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.dialog_msg_illegalinstall), shadowOf(dialog).getMessage().toString());
		// The dialog cannot be dismissed by back or an outside tap; its button finishes the
		// screen.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
