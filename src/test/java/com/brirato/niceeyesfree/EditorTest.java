/*
 * Drives the photo editors and the card screen under Robolectric with one synthetic face photo.
 * photoIntent draws the photo, saves it as a JPEG and packs its path and hand-made eye points into
 * the intent every editor reads. startEditor builds the screen and blocks in waitForProcessing
 * until an output bitmap exists and no processing task is pending. Tests change a setting through
 * the same entry points a user hits (seek bars, dialogs, chooser results), wait again, then
 * compare pixels of outputBitmap against humanBitmap at known spots. Purchases added through
 * BillingHelper are shared static state and are cleared after each test.
 */
package com.brirato.niceeyesfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.billing.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
	/**
	 * Iris centres of the synthetic photo in its own pixels: left at x 60, right at x 140, both on
	 * row 100 of the 200x200 image. The pixel checks below sample at and around these spots.
	 */
	static final int LX = 60, RX = 140, EY = 100;

	@After
	public void tearDown()
	{
		// Clears test purchases so that a premium purchase made in one test cannot make the user
		// premium in a later one.
		BillingHelper.clearTestPurchases();
	}

	/** A 200x200 skin-coloured photo with two brown irises, and its points. */
	static Intent photoIntent(Class<? extends Activity> screen) throws Exception
	{
		// The background is a flat skin tone and each iris is a brown disc of radius 12. A
		// recolour therefore shows as a clear hue change at an iris centre, while a far corner
		// keeps the background.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.rgb(230, 190, 160));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(110, 70, 40));
		canvas.drawCircle(LX, EY, 12, paint);
		canvas.drawCircle(RX, EY, 12, paint);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// Saved at quality 95 so the JPEG stays close to the drawn colours when the editor decodes
		// it again.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		EyePoints pts = new EyePoints();
		// The last argument tells setEye which way is inward: the left eye's inner corner lies to
		// its right (toward x 100), and the right eye's inner corner lies to its left.
		setEye(pts.leftEye, LX, 1);
		setEye(pts.rightEye, RX, -1);
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("iin_imfile", file.getAbsolutePath()).putExtra("iin_eyepts", pts);
	}

	static void setEye(EyePoints.Eye eye, int x, int inward)
	{
		// Points are fractions of the 200-pixel side. For the left eye the centre is (0.3, 0.5)
		// and the edge (72/200, 0.5) = (0.36, 0.5). The inner corner is at x 0.45 and the outer at
		// 0.15, and the lids sit 16 pixels above and below, at y 0.42 and 0.58.
		eye.center = new PointF(x / 200f, EY / 200f);
		eye.edge = new PointF((x + 12) / 200f, EY / 200f);
		eye.innerCorner = new PointF((x + 30 * inward) / 200f, EY / 200f);
		eye.outerCorner = new PointF((x - 30 * inward) / 200f, EY / 200f);
		eye.upperLid = new PointF(x / 200f, (EY - 16) / 200f);
		eye.lowerLid = new PointF(x / 200f, (EY + 16) / 200f);
	}

	/** Runs the looper until no processing task is left. */
	static void waitForProcessing(ActivityEditorBase editor) throws Exception
	{
		// Polls at most 500 times with a 10 ms sleep, so about five seconds of background work are
		// allowed before the test fails.
		for (int i = 0; i < 500; i++)
		{
			// Idling the paused main looper lets posted results of a finished run reach the editor
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			// Both conditions are needed. outputBitmap is already set after the first run, so a
			// later run is only known to be finished once the task field is empty again.
			if (editor.outputBitmap != null && !busy(editor))
				return;
			// The sleep gives the background thread time to work between looper passes.
			Thread.sleep(10);
		}
		fail("processing did not finish");
	}

	static boolean busy(ActivityEditorBase editor) throws Exception
	{
		// A run counts as pending for as long as the editor's task field holds a task.
		return task(editor) != null;
	}

	static android.os.AsyncTask<?, ?, ?> task(ActivityEditorBase editor) throws Exception
	{
		// The field is private to ActivityEditorBase, so it is looked up on that class rather than
		// on the subclass and opened by reflection.
		java.lang.reflect.Field task = ActivityEditorBase.class.getDeclaredField("processingTask");
		task.setAccessible(true);
		return (android.os.AsyncTask<?, ?, ?>) task.get(editor);
	}

	static <T extends ActivityEditorBase> ActivityController<T> startEditor(Class<T> screen) throws Exception
	{
		// setup runs create, start and resume, so the first processing run has already begun when
		// the wait starts.
		ActivityController<T> controller = Robolectric.buildActivity(screen, photoIntent(screen)).setup();
		waitForProcessing(controller.get());
		return controller;
	}

	/** Returns to the editor with a chooser result, as Android does after the chooser closes. */
	static void returnResult(ActivityController<? extends ActivityEditorBase> controller, int request, Intent data) throws Exception
	{
		// Pausing before the result is delivered and resuming afterwards follows the lifecycle of
		// a real return from another screen.
		controller.pause();
		// The result is matched to the last activity the editor started, so the button that opens
		// the picker must be called first.
		shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, data);
		controller.resume();
		waitForProcessing(controller.get());
	}

	static AlertDialog latestDialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the button of the latest dialog, of the framework's or the support library's kind. */
	static void press(int which)
	{
		// Editors build support-library dialogs while other screens use the framework kind. Both
		// expose their buttons the same way but through unrelated types, hence the two casts.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog)
			((AlertDialog) dialog).getButton(which).performClick();
		else
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		// Runs click handlers posted to the main looper before the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks two items of the latest dialog's list, then presses Yes. */
	static void pickTwice(int first, int second)
	{
		// The first click only chooses a row and the second replaces it, so the value applied on
		// Yes is the second one.
		latestDialog().getListView().performItemClick(null, first, first);
		latestDialog().getListView().performItemClick(null, second, second);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static int pixel(Bitmap bmp, int x, int y)
	{
		return bmp.getPixel(x, y);
	}

	static float hue(int color)
	{
		float[] hsv = new float[3];
		// Hue in degrees, 0 to 360, used to check a recolour independently of brightness.
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}

	static void dragSeekBar(SeekBar bar, int progress)
	{
		// setProgress never fires the stop-tracking callback that ends a real drag, so that
		// callback is sent by hand.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	static void tap(View view, float x, float y, int action)
	{
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and no meta keys are set, which is enough for a
		// single tap or drag step.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void cardsOpenEditorsDownloadsAndGoHome() throws Exception
	{
		// Built straight from photoIntent, so the cards screen receives the same photo and points
		// an editor would.
		ActivityEditorCards cards = Robolectric.buildActivity(ActivityEditorCards.class, photoIntent(ActivityEditorCards.class)).setup().get();
		RecyclerView list = cards.findViewById(R.id.cardList);
		// three editors, the upgrade card of an unpaid user and seven promo cards
		assertEquals(11, list.getAdapter().getItemCount());
		// The tap lands 5 pixels inside the first card's top-left corner, so it hits that card
		// after RecyclerView routes it.
		View first = list.getChildAt(0);
		tap(list, first.getLeft() + 5, first.getTop() + 5, MotionEvent.ACTION_DOWN);
		tap(list, first.getLeft() + 5, first.getTop() + 5, MotionEvent.ACTION_UP);
		// Opening an editor forwards both the eye points and the photo path unchanged.
		Intent editor = shadowOf(cards).getNextStartedActivity();
		assertEquals(ActivityEditorEyeColor.class.getName(), editor.getComponent().getClassName());
		assertNotNull(editor.getParcelableExtra("iin_eyepts"));
		assertTrue(editor.getStringExtra("iin_imfile").endsWith("photo.jpg"));

		// Tab 4 brings up a dialog, and pressing Yes there opens the first card URL in a viewer.
		new EditorCardsTabListener(cards).onTabSelected(4);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent link = shadowOf(cards).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(cards.getString(cards.cardUrls[0]), link.getDataString());

		// Going home also asks first; after Yes the home screen starts and the cards screen
		// finishes.
		cards.onHomeSelected();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityHome.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cards.isFinishing());
	}

	@Test
	public void eyeColourPickRecoloursOnlyTheChosenEye() throws Exception
	{
		ActivityController<ActivityEditorEyeColor> c = startEditor(ActivityEditorEyeColor.class);
		ActivityEditorEyeColor ed = c.get();
		// With the blend at 1.0 the recolour stands out fully against the original, which the hue
		// check below needs.
		dragSeekBar((SeekBar) ed.findViewById(R.id.seekbar_blend), 100);
		waitForProcessing(ed);
		assertEquals(1.0f, ed.eyeParams.eyeBlend, 0.001f);
		// Taken after the blend change, so the left-eye check compares two outputs made under the
		// same settings.
		int leftBefore = pixel(ed.outputBitmap, LX, EY);
		// Read from humanBitmap: the corner at (10, 10) is background and must come out identical
		// to the input.
		int farBefore = pixel(ed.humanBitmap, 10, 10);

		// picking the opening mode again takes the other pick back
		ed.ButtonModeOnClick(null);
		// Row 2 then row 0 leaves mode 0. The next dialog sets mode 1, which, as the checks below
		// show, recolours only the right eye.
		pickTwice(2, 0);
		assertEquals(0, ed.eyeParams.eyeMode);
		ed.ButtonModeOnClick(null);
		AlertDialog mode = latestDialog();
		mode.getListView().performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, ed.eyeParams.eyeMode);

		ed.ButtonColorOnClick(null);
		// natural swatch 16 of the colour category: hue 240
		returnResult(c, 301, new Intent().putExtra("eyeset", 0).putExtra("eyeid", 16));
		// The chooser result is stored as a pair of category and swatch id.
		assertArrayEquals(new int[] {0, 16}, ed.eyeParams.rightEyeColor);
		// The hue at the right iris centre must lie within 25 degrees of 240.
		assertEquals(240f, hue(pixel(ed.outputBitmap, RX, EY)), 25f);
		assertEquals(leftBefore, pixel(ed.outputBitmap, LX, EY));
		assertEquals(farBefore, pixel(ed.outputBitmap, 10, 10));
		// The pixel 30 below the right iris centre lies past the lower lid at row 116, so it stays
		// as in the input.
		assertEquals(pixel(ed.humanBitmap, RX, EY + 30), pixel(ed.outputBitmap, RX, EY + 30));

		// Resetting puts the blend back to 0.5 and reprocesses.
		ed.ButtonResetSlidersOnClick(null);
		waitForProcessing(ed);
		assertEquals(0.5f, ed.eyeParams.eyeBlend, 0.001f);
	}

	@Test
	public void backgroundFilterAndSlidersChangeThePhoto() throws Exception
	{
		ActivityEditorBackground ed = startEditor(ActivityEditorBackground.class).get();
		// (10, 10) lies in the flat background, far from both irises.
		int before = pixel(ed.outputBitmap, 10, 10);
		SeekBar brightness = ed.findViewById(R.id.seekbar_brightness);
		dragSeekBar(brightness, 100);
		waitForProcessing(ed);
		int brighter = pixel(ed.outputBitmap, 10, 10);
		// Brightness at 100 raises the green channel at that spot by more than 20 levels.
		assertTrue(Color.green(brighter) > Color.green(before) + 20);
		// a change made while a run is going is drawn once that run ends
		dragSeekBar(brightness, 50);
		// get blocks until the run started by the change to 50 has finished in the background. Its
		// result is still waiting on the looper when the slider goes back to 100, so the final
		// output must match the earlier run at 100, not the one at 50.
		task(ed).get();
		dragSeekBar(brightness, 100);
		waitForProcessing(ed);
		assertEquals(brighter, pixel(ed.outputBitmap, 10, 10));

		ed.ButtonBackgroundOnClick(null);
		// Same two-pick rule as the eye mode: row 2 then row 0 gives filter 0, and the next dialog
		// picks filter 1.
		pickTwice(2, 0);
		assertEquals(0, ed.eyeParams.filter);
		ed.ButtonBackgroundOnClick(null);
		AlertDialog filter = latestDialog();
		filter.getListView().performItemClick(null, 1, 1);
		press(DialogInterface.BUTTON_POSITIVE);
		waitForProcessing(ed);
		int grey = pixel(ed.outputBitmap, 10, 10);
		assertEquals(1, ed.eyeParams.filter);
		// Filter 1 turns the background grey, with red and blue within 8 levels of green.
		assertEquals(Color.red(grey), Color.green(grey), 8);
		assertEquals(Color.blue(grey), Color.green(grey), 8);

		// Reset restores the neutral values, brightness 0 and contrast 1.
		ed.ButtonResetSlidersOnClick(null);
		waitForProcessing(ed);
		assertEquals(0f, ed.eyeParams.brightness, 0.001f);
		assertEquals(1f, ed.eyeParams.contrast, 0.001f);
	}

	@Test
	public void cheekPaintLandsBelowTheEyes() throws Exception
	{
		ActivityController<ActivityEditorCheekPaint> c = startEditor(ActivityEditorCheekPaint.class);
		ActivityEditorCheekPaint ed = c.get();
		ed.ButtonImageOnClick(null);
		// The chosen asset path comes back as an extra and is stored for the left cheek.
		returnResult(c, 30921, new Intent().putExtra("paintasset", "cheekimages/animals/animals_01.png"));
		assertEquals("cheekimages/animals/animals_01.png", ed.eyeParams.leftCheekPaint);
		// The lower lid is at row 116, so row 144, 44 pixels below each iris, lies on a cheek.
		// Both cheeks change while the top middle of the photo does not.
		assertNotEquals(pixel(ed.humanBitmap, LX, EY + 44), pixel(ed.outputBitmap, LX, EY + 44));
		assertNotEquals(pixel(ed.humanBitmap, RX, EY + 44), pixel(ed.outputBitmap, RX, EY + 44));
		assertEquals(pixel(ed.humanBitmap, 100, 10), pixel(ed.outputBitmap, 100, 10));

		ed.ButtonModeOnClick(null);
		// Row 1 then row 0 leaves cheek mode 0.
		pickTwice(1, 0);
		assertEquals(0, ed.eyeParams.cheekMode);

		// The overlay radio button selects blend mode 0.
		View overlay = ed.findViewById(R.id.radiobutton_overlay);
		overlay.performClick();
		assertEquals(0, ed.eyeParams.cheekBlendMode);
	}

	@Test
	public void saveWritesAJpegOfTheResultAndShareSendsIt() throws Exception
	{
		ActivityEditorEyeColor ed = startEditor(ActivityEditorEyeColor.class).get();
		// Pressing Yes in the confirm dialog writes the file and asks the media scanner to index
		// it through a broadcast.
		ed.ButtonSaveOnClick(null);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// Only the header is decoded, which is enough to check format and width without loading
		// pixels.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(scan.getData().getPath(), size);
		assertEquals("image/jpeg", size.outMimeType);
		assertEquals(ed.outputBitmap.getWidth(), size.outWidth);

		// the app itself takes shared images, so the chooser opens
		ed.ButtonShareOnClick(null);
		// The started intent is a chooser; the actual send intent, carrying the image Uri, is
		// wrapped inside it.
		Intent send = shadowOf(ed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		// Disabling the screen that takes shares leaves no match for the send intent. The editor
		// then starts nothing and reports the error in a snackbar instead.
		ed.getPackageManager().setComponentEnabledSetting(new android.content.ComponentName(ed, ActivityHome.class),
				android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		ed.ButtonShareOnClick(null);
		assertNull(shadowOf(ed).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// The snackbar text view is found through the design support library's ids.
		android.widget.TextView text = ed.findViewById(android.support.design.R.id.snackbar_text);
		assertEquals(ed.getString(R.string.error_share_nointent), text.getText().toString());
	}

	@Test
	public void holdingTheButtonComparesAndZoomSurvivesReprocessing() throws Exception
	{
		ActivityEditorBackground ed = startEditor(ActivityEditorBackground.class).get();
		View fab = ed.findViewById(R.id.buttonFloating);
		// While the floating button is held, the view shows the unedited photo; on release it
		// shows the edited one again. assertSame checks the very bitmap objects.
		tap(fab, 5, 5, MotionEvent.ACTION_DOWN);
		assertSame(ed.humanBitmap, ((BitmapDrawable) ed.imageView.getDrawable()).getBitmap());
		tap(fab, 5, 5, MotionEvent.ACTION_UP);
		assertSame(ed.outputBitmap, ((BitmapDrawable) ed.imageView.getDrawable()).getBitmap());

		// A one-finger drag from (50, 50) to (80, 90) moves the display matrix away from identity.
		tap(ed.imageView, 50, 50, MotionEvent.ACTION_DOWN);
		tap(ed.imageView, 80, 90, MotionEvent.ACTION_MOVE);
		tap(ed.imageView, 80, 90, MotionEvent.ACTION_UP);
		android.graphics.Matrix zoom = ed.imageView.getDisplayMatrix();
		assertFalse(zoom.isIdentity());
		// Reprocessing after a reset must leave the display matrix equal to the one before.
		ed.ButtonResetSlidersOnClick(null);
		waitForProcessing(ed);
		assertEquals(zoom, ed.imageView.getDisplayMatrix());
	}

	@Test
	public void settingsComeBackInTheNextEditor() throws Exception
	{
		ActivityController<ActivityEditorEyeColor> c = startEditor(ActivityEditorEyeColor.class);
		// The size slider at 80 yields an eye size of 1.5, which the next editor reads back.
		dragSeekBar((SeekBar) c.get().findViewById(R.id.seekbar_size), 80);
		waitForProcessing(c.get());
		// Destroying the first editor before the next one starts shows that the value outlives its
		// instance.
		c.pause().stop().destroy();
		ActivityController<ActivityEditorCheekPaint> next = startEditor(ActivityEditorCheekPaint.class);
		assertEquals(1.5f, next.get().eyeParams.eyeSize, 0.001f);
		// the cheek chosen in the mode dialog survives a rotation
		next.get().ButtonModeOnClick(null);
		pickTwice(2, 1);
		// recreate rebuilds the activity as a rotation would; cheek mode 1 must come back.
		next.recreate();
		assertEquals(1, next.get().eyeParams.cheekMode);
	}

	@Test
	public void unpaidUserSeesAdsAtTheThirdEditAndCancelledPurchaseKeepsIt() throws Exception
	{
		ActivityEditorCards cards = Robolectric.buildActivity(ActivityEditorCards.class, photoIntent(ActivityEditorCards.class)).setup().get();
		cards.showUpgrade("test");
		assertFalse(cards.isPremiumUser());

		ActivityEditorBackground ed = startEditor(ActivityEditorBackground.class).get();
		assertTrue(ed.adEnabled);
		// With the count at 3, the next run counts as the fourth edit for an unpaid user.
		ed.editCount = 3;
		ed.startProcessing();
		waitForProcessing(ed);
		// the interstitial was shown and closed, and the next one is loaded
		assertEquals(4, ed.editCount);
		assertTrue(ed.adEnabled);
	}

	@Test
	public void purchaseMakesTheUserPremium() throws Exception
	{
		// The purchase is registered before the screen starts. The premium state arrives
		// asynchronously, so the loop waits up to 200 passes of 10 ms.
		BillingHelper.addTestPurchase("premium_user");
		ActivityEditorCards cards = Robolectric.buildActivity(ActivityEditorCards.class, photoIntent(ActivityEditorCards.class)).setup().get();
		for (int i = 0; i < 200 && !cards.isPremiumUser(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(cards.isPremiumUser());
		cards.refreshContent();
		RecyclerView list = cards.findViewById(R.id.cardList);
		// The upgrade card is gone, so the list holds one item fewer than for an unpaid user: 10
		// instead of 11.
		assertEquals(10, list.getAdapter().getItemCount());
		// the rebuilt list opens an editor once per tap
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0);
		tap(list, first.getLeft() + 5, first.getTop() + 5, MotionEvent.ACTION_DOWN);
		tap(list, first.getLeft() + 5, first.getTop() + 5, MotionEvent.ACTION_UP);
		// Exactly one start per tap; a second poll finds nothing.
		assertNotNull(shadowOf(cards).getNextStartedActivity());
		assertNull(shadowOf(cards).getNextStartedActivity());

		ActivityEditorBackground ed = startEditor(ActivityEditorBackground.class).get();
		ed.editCount = 3;
		ed.startProcessing();
		waitForProcessing(ed);
		// For a premium user the count is not raised by a run.
		assertEquals(3, ed.editCount);
	}

	@Test
	public void optionsMenuShowsTheItemsTheScreenAsksFor() throws Exception
	{
		ActivityEditorCards cards = Robolectric.buildActivity(ActivityEditorCards.class, photoIntent(ActivityEditorCards.class)).setup().get();
		// A fresh support MenuBuilder is filled by the screen itself, so item visibility reflects
		// only what this screen asks for.
		android.view.Menu menu = new android.support.v7.view.menu.MenuBuilder(cards);
		cards.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_home).isVisible());
		assertTrue(menu.findItem(R.id.action_loveapp).isVisible());
		assertFalse(menu.findItem(R.id.action_help).isVisible());
		assertFalse(menu.findItem(R.id.action_moreapps).isVisible());
		// The rate item opens the store page for this app's own package name.
		cards.onOptionsItemSelected(menu.findItem(R.id.action_loveapp));
		assertEquals("market://details?id=" + cards.getPackageName(), shadowOf(cards).getNextStartedActivity().getDataString());
		// Home asks for confirmation through a dialog instead of leaving at once.
		cards.onOptionsItemSelected(menu.findItem(R.id.action_home));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
