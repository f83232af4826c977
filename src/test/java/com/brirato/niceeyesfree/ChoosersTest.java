/*
 * Robolectric tests for the eye colour and cheek paint chooser activities and for EyeDatabase.
 * Each chooser test builds the activity, shows one tab through the ViewPager and clicks a grid
 * cell. It then checks either the result intent or that an upgrade dialog appeared while the
 * activity stayed open. The database tests check the size of each category, which entries are
 * flagged, and that building an eye image succeeds in every mode.
 */
package com.brirato.niceeyesfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.ImageResult;
import com.brirato.vyslib.billing.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest
{
	@After
	public void tearDown()
	{
		// Test purchases are static, so clearing them stops a premium purchase from carrying into
		// the next test's free-user checks.
		BillingHelper.clearTestPurchases();
	}

	/** Shows the pager's page tab and returns its grid. */
	static GridView grid(FragmentActivity activity, int tab)
	{
		ViewPager pager = activity.findViewById(R.id.pager);
		pager.setCurrentItem(tab);
		// Idling the main looper runs the pending work that makes the pager create the fragment
		// for that tab.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its fragments with "android:switcher:" plus the pager id and
		// the position, so the tab's fragment is found by that tag and its view is the grid
		// itself.
		return (GridView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	static String[] titles(Activity activity)
	{
		// The first child of the tabs view is the strip of title TextViews, which are read in
		// order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		String[] titles = new String[strip.getChildCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
		return titles;
	}

	@Test
	public void eyeChooserReturnsFreePick()
	{
		ActivityChooserEyeColor activity = Robolectric.buildActivity(ActivityChooserEyeColor.class).setup().get();
		// The tab titles must equal the database's category names, in the same order.
		assertArrayEquals(EyeDatabase.categoryNames, titles(activity));

		// Soft tab, third legacy image
		GridView grid = grid(activity, 1);
		// The soft tab holds 30 images, matching sizes[1] in databaseCategoriesAndFlags.
		assertEquals(30, grid.getAdapter().getCount());
		// A null view is enough here, since the click handlers shown use only the position.
		grid.performItemClick(null, 3, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The result carries the tab index as eyeset and the cell position as eyeid.
		assertEquals(1, result.getIntExtra("eyeset", -1));
		assertEquals(3, result.getIntExtra("eyeid", -1));
	}

	@Test
	public void eyeChooserAsksToUpgradeForFlaggedPick()
	{
		ActivityChooserEyeColor activity = Robolectric.buildActivity(ActivityChooserEyeColor.class).setup().get();
		// Entry 13 of category 4 is flagged, as databaseCategoriesAndFlags checks, so a free user
		// gets the upgrade dialog instead of a result.
		grid(activity, 4).performItemClick(null, 13, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void eyeChooserReturnsFlaggedPickToPremiumUser()
	{
		// With the purchase registered before the activity is built, the same flagged pick returns
		// directly and no dialog is shown.
		BillingHelper.addTestPurchase("premium_user");
		ActivityChooserEyeColor activity = Robolectric.buildActivity(ActivityChooserEyeColor.class).setup().get();
		grid(activity, 4).performItemClick(null, 13, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(13, shadowOf(activity).getResultIntent().getIntExtra("eyeid", -1));
	}

	@Test
	public void cheekChooserReturnsFreeFileAndClear()
	{
		ActivityChooserCheekPaint activity = Robolectric.buildActivity(ActivityChooserCheekPaint.class).setup().get();
		assertArrayEquals(new String[]{"Animals", "Flags", "Butterfly", "Flowers", "Love", "Misc"}, titles(activity));

		// clear slot and 7 files
		GridView grid = grid(activity, 2);
		// There are eight cells: position 0 is the clear slot and the other seven are the
		// Butterfly files.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 5, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Position 5 maps to the asset path numbered 05.
		assertEquals("cheekimages/butterfly/butterfly_05.png", shadowOf(activity).getResultIntent().getStringExtra("paintasset"));

		activity = Robolectric.buildActivity(ActivityChooserCheekPaint.class).setup().get();
		grid(activity, 0).performItemClick(null, 0, 0);
		// The clear slot at position 0 returns an empty path.
		assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("paintasset"));
	}

	@Test
	public void cheekChooserAsksToUpgradeForPadlockedFile()
	{
		ActivityChooserCheekPaint activity = Robolectric.buildActivity(ActivityChooserCheekPaint.class).setup().get();
		// Entry 6 on tab 3, titled Flowers, needs an upgrade for a user without purchases.
		grid(activity, 3).performItemClick(null, 6, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void databaseCategoriesAndFlags()
	{
		EyeDatabase db = new EyeDatabase();
		// The expected entry counts per category, indexed like categoryNames; a failed check
		// reports the category name.
		int[] sizes = {164, 30, 22, 12, 16, 32, 53, 53, 40, 27, 14, 40, 40, 36, 40};
		assertEquals(EyeDatabase.categoryNames.length, db.categories.size());
		for (int i = 0; i < sizes.length; i++)
			assertEquals(EyeDatabase.categoryNames[i], sizes[i], db.categories.get(i).size());
		// In category 4, entry 12 is free and entry 13 is flagged, the same entry the chooser
		// tests click.
		assertFalse(db.isFlagged(4, 12));
		assertTrue(db.isFlagged(4, 13));
		// white-iris presets (CAT1 = preset 9) are flagged in the tint lists
		assertFalse(db.isFlagged(6, 1 + 4 * 8));
		assertTrue(db.isFlagged(6, 1 + 4 * 9));
		// only NATURAL0's default entry is free
		assertFalse(db.isFlagged(14, 1));
		assertTrue(db.isFlagged(14, 2));
	}

	@Test
	public void databaseBuildsEyeImagePerMode()
	{
		EyeDatabase db = new EyeDatabase();
		android.content.Context context = RuntimeEnvironment.getApplication();
		ImageResult none = db.buildEyeImage(context, 0, 0, 100, 100, 1);
		// Status 1000 is BitmapUtils.OK, as ImageResult records.
		assertEquals(1000, none.status);
		assertNotNull(none.bitmap);
		ImageResult natural = db.buildEyeImage(context, 0, 5, 100, 100, 1);
		assertEquals(1000, natural.status);
		// An OK status can come with a null bitmap, as it does for entry 5 of category 0.
		assertNull(natural.bitmap);
		ImageResult image = db.buildEyeImage(context, 1, 1, 100, 100, 1);
		assertEquals(1000, image.status);
		assertNotNull(image.bitmap);
		// colorize, two-tone, default, force, modify
		int[][] presets = {{6, 1}, {13, 1}, {14, 4}, {14, 5}, {14, 6}};
		for (int[] p : presets)
		{
			ImageResult r = db.buildEyeImage(context, p[0], p[1], 100, 100, 1);
			assertEquals(1000, r.status);
			// Reading the config also requires the bitmap to be non-null for every mode listed.
			assertEquals(Bitmap.Config.RGB_565, r.bitmap.getConfig());
		}
	}
}
