/*
 * Steps through the three eye-location screens (eyes, iris, lids), each built with a 400x300 blank
 * JPEG and given the previous screen's points as fractions of the photo. Tests drag a point with
 * synthetic touches, press Done on the screen's bottom toolbar and read the points from the next
 * screen's intent. The iris and lid screens each show one crop around an eye, so a fraction inside
 * a crop maps back to a photo fraction through the crop's offset and size.
 */
package com.brirato.niceeyesfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import com.freelauncher.BeattheBoss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocateScreensTest {
	private String photo;

	@Before
	public void setUp() throws Exception {
		// The load tasks run at once; their results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A blank photo is enough, since only sizes and point positions are checked.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		photo = f.getAbsolutePath();
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// Every screen reads the photo path from iin_imfile, so it is added to whatever extras the
		// test passes.
		intent.setClass(RuntimeEnvironment.getApplication(), c);
		intent.putExtra("iin_imfile", photo);
		T a = Robolectric.buildActivity(c, intent).setup().get();
		// Idling delivers the loaded image to the view; drag asserts that a drawable is present.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Drags the point at fraction p to the fraction (x, y) with touches in view pixels. */
	private static void drag(ImageViewLocateIris v, PointF p, float x, float y) {
		assertNotNull(v.getDrawable());
		float[] xy = {p.x, p.y, x, y};
		Matrix m = new Matrix();
		// Fractions are first scaled to image pixels by the drawable size, then mapped to view
		// pixels by the image matrix. On the 400-pixel-wide photo, x 0.3 becomes 120 before the
		// matrix is applied.
		m.setScale(v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight());
		m.postConcat(v.getImageMatrix());
		m.mapPoints(xy);
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			// DOWN goes to the point's current place (xy[0], xy[1]) so it grabs that point; MOVE
			// and UP go to the target (xy[2], xy[3]).
			int k = (i == 0) ? 0 : 2;
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], xy[k], xy[k + 1], 0));
		}
	}

	private static Intent done(Activity a, int toolbarId) {
		((Toolbar) a.findViewById(toolbarId)).getMenu().performIdentifierAction(R.id.action_done, 0);
		// Returns null when the screen refuses to move on.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertPoint(float x, float y, PointF p) {
		// A tolerance of 0.01 in fraction units is 4 pixels across the 400-pixel width.
		assertEquals(x, p.x, 0.01);
		assertEquals(y, p.y, 0.01);
	}

	@Test
	public void eyesScreenPassesDraggedPointsToIris() {
		ActivityLocateEyes a = start(ActivityLocateEyes.class, new Intent());
		ImageViewLocateEyes v = a.findViewById(R.id.canvas);
		// The view reports the photo's real width.
		assertEquals(400, v.imageWidth);
		drag(v, v.leftEye, 0.3f, 0.45f);
		Intent next = done(a, R.id.toolbar_bottom_eyeloc);
		assertEquals(ActivityLocateIris.class.getName(), next.getComponent().getClassName());
		assertEquals(photo, next.getStringExtra("iin_imfile"));
		assertPoint(0.3f, 0.45f, (PointF) next.getParcelableExtra("iin_leyept"));
		// The right eye was not dragged, so it arrives at its starting place, (0.65, 0.4).
		assertPoint(0.65f, 0.4f, (PointF) next.getParcelableExtra("iin_reyept"));
	}

	@Test
	public void eyesTooCloseGiveToast() {
		ActivityLocateEyes a = start(ActivityLocateEyes.class, new Intent());
		ImageViewLocateEyes v = a.findViewById(R.id.canvas);
		// Only 0.01 to the side, 4 photo pixels, counts as too close.
		drag(v, v.rightEye, v.leftEye.x + 0.01f, v.leftEye.y);
		assertNull(done(a, R.id.toolbar_bottom_eyeloc));
		assertEquals(a.getString(R.string.err_eyedist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void irisScreenMapsCropPointsToPhoto() {
		Intent in = new Intent().putExtra("iin_leyept", new PointF(0.3f, 0.4f)).putExtra("iin_reyept", new PointF(0.7f, 0.4f));
		ActivityLocateIris a = start(ActivityLocateIris.class, in);
		ImageViewLocateIris left = a.findViewById(R.id.canvas_left);
		// Crops are 96 x 62 at (72, 89) and (232, 89).
		drag(left, left.edge, 0.8f, 0.5f);
		// The left crop's centre is at 72 + 96/2 = 120 = 0.3 x 400 and 89 + 62/2 = 120 = 0.4 x
		// 300. The edge dragged to crop fraction 0.8 lands at 72 + 0.8 x 96 = 148.8, which is
		// 0.372 of 400. The undragged right edge at 0.748 x 400 = 299.2 sits at (299.2 - 232) / 96
		// = 0.7 of its crop.
		Intent next = done(a, R.id.toolbar_bottom_irisloc);
		assertEquals(ActivityLocateLids.class.getName(), next.getComponent().getClassName());
		assertPoint(0.3f, 0.4f, (PointF) next.getParcelableExtra("iin_leyepc"));
		assertPoint(0.372f, 0.4f, (PointF) next.getParcelableExtra("iin_leyepedge"));
		assertPoint(0.7f, 0.4f, (PointF) next.getParcelableExtra("iin_reyepc"));
		assertPoint(0.748f, 0.4f, (PointF) next.getParcelableExtra("iin_reyepedge"));
	}

	@Test
	public void lidsScreenBuildsEyePoints() {
		Intent in = new Intent().putExtra("iin_leyepc", new PointF(0.3f, 0.4f)).putExtra("iin_reyepc", new PointF(0.7f, 0.4f))
				.putExtra("iin_leyepedge", new PointF(0.33f, 0.4f)).putExtra("iin_reyepedge", new PointF(0.73f, 0.4f));
		ActivityLocateLids a = start(ActivityLocateLids.class, in);
		ImageViewLocateLid left = a.findViewById(R.id.canvas_left);
		// Crops are 96 x 62 at (72, 89) and (232, 89).
		drag(left, left.innerCorner, 0.75f, 0.55f);
		// The inner corner at crop (0.75, 0.55) becomes x 72 + 72 = 144 = 0.36 x 400 and y 89 +
		// 34.1 = 123.1, about 0.41 of 300. The untouched outer corner at 0.228 x 400 = 91.2 is
		// crop fraction 0.2, and the right upper lid at (0.7, 0.36) is photo pixel (280, 108).
		Intent next = done(a, R.id.toolbar_bottom_lidloc);
		assertEquals(ActivityEditorCards.class.getName(), next.getComponent().getClassName());
		EyePoints pts = next.getParcelableExtra("iin_eyepts");
		assertPoint(0.3f, 0.4f, pts.leftEye.center);
		assertPoint(0.36f, 0.41f, pts.leftEye.innerCorner);
		assertPoint(0.228f, 0.4f, pts.leftEye.outerCorner);
		assertPoint(0.7f, 0.36f, pts.rightEye.upperLid);
		// Points located by hand are marked as not coming from a sample.
		assertFalse(next.getBooleanExtra("iin_sample", true));
		// Up goes back to the iris screen as it was
		shadowOf(a).clickMenuItem(android.R.id.home);
		// Up finishes this screen and starts nothing, so the iris screen below it shows again with
		// its state.
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void helpShowsOnFirstLoadAndFromMenu() {
		ActivityLocateEyes first = start(ActivityLocateEyes.class, new Intent());
		DialogFragment tips = (DialogFragment) first.getFragmentManager().findFragmentByTag("fragment_eyeloctips");
		// The tips dialog opens on the first load.
		assertTrue(tips.getDialog().isShowing());
		ActivityLocateEyes second = start(ActivityLocateEyes.class, new Intent());
		// A second screen in the same run no longer shows the tips on its own, but the help item
		// still opens them.
		assertNull(second.getFragmentManager().findFragmentByTag("fragment_eyeloctips"));
		shadowOf(second).clickMenuItem(R.id.action_help);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(second.getFragmentManager().findFragmentByTag("fragment_eyeloctips"));
	}
}
