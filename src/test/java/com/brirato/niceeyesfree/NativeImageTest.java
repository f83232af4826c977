/*
 * Drives the app's native image routines, ActivityEditorBase.nproc and nblur plus EyeDatabase's
 * private tohsv and geneye, on bitmaps built here, and checks chosen pixels. Each nproc test
 * builds a source with solid and a target of the same size. It takes a control array from neutral
 * or blueRecolour, changes one or two entries, then reads pixels or hues back. The shared EYES
 * points put the left eye at (30,30) and the right eye 40 px to its right, so every expected pixel
 * is counted from those centres. A return of 0 means success; a null or mismatched bitmap must
 * give non-zero.
 */
package com.brirato.niceeyesfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the niceeyes JNI library on small bitmaps made here.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeImageTest
{
	/**
	 * An opaque colour that is not grey, so untouched pixels can be compared exactly and the grey
	 * filter visibly changes it.
	 */
	private static final int SKIN = 0xff806040;

	/** Left eye centred at (30,30), iris radius 6, lids 3 px above and below the centre. */
	private static final float[] EYES = { 30, 30, 36, 30, 18, 30, 30, 27, 42, 30, 30, 33,
			70, 30, 76, 30, 58, 30, 70, 27, 82, 30, 70, 33 };

	private static Bitmap solid(int w, int h, int color)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** Colour values with both eyes left as they are and a neutral background. */
	private static float[] neutral()
	{
		// All 19 entries start at 0 except these; entries 0 and 6 at -1 leave the eyes untouched,
		// and the first test names -1 the right eye's mode. The tests then change single entries:
		// 12 turns on grey, 13 adds brightness and 14 scales contrast.
		float[] c = new float[19];
		c[0] = -1;
		c[6] = -1;
		c[5] = 1;
		c[11] = 1;
		c[14] = 1;
		c[18] = 1;
		return c;
	}

	/** The left eye recoloured naturally to hue 220 at full strength. */
	private static float[] blueRecolour()
	{
		float[] c = neutral();
		// Mode 0 is the natural recolour of the left eye, and entry 1 is the hue read back at the
		// pupil. Entry 4 is the strength; the first test sets it to 0 and expects skin again.
		c[0] = 0;
		c[1] = 220;
		c[2] = 0.8f;
		c[3] = 0.5f;
		c[4] = 1;
		return c;
	}

	private static float hue(int color)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv[0];
	}

	/**
	 * Looks up EyeDatabase's private static methods by reflection. tohsv takes one Bitmap; any
	 * other name is looked up with the five-parameter geneye signature, so an unknown name throws
	 * NoSuchMethodException. The Integer result is unboxed.
	 */
	private static int eyeNative(String name, Object... args) throws Exception
	{
		Method m = name.equals("tohsv") ? EyeDatabase.class.getDeclaredMethod(name, Bitmap.class)
				: EyeDatabase.class.getDeclaredMethod(name, Bitmap.class, Bitmap.class, int.class, float[].class, int.class);
		m.setAccessible(true);
		return (Integer) m.invoke(null, args);
	}

	@Test
	public void naturalRecolourChangesOnlyTheIrisInsideTheLids()
	{
		Bitmap human = solid(100, 100, SKIN);
		Bitmap out = solid(100, 100, 0);
		float[] c = blueRecolour();

		// The nproc arguments are source, target, four optional bitmaps (the last two carry the
		// cheek paints in a later test), eye points, control values and a final int.
		assertEquals(0, ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0));
		assertEquals(220, hue(out.getPixel(30, 30)), 3);
		// inside the iris circle but above the upper lid, outside the circle, and the right eye (mode -1)
		assertEquals(SKIN, out.getPixel(30, 25));
		assertEquals(SKIN, out.getPixel(40, 30));
		assertEquals(SKIN, out.getPixel(70, 30));

		// The same out is reused, so a skin-coloured pupil at strength 0 shows nproc rewrites it
		// from human rather than keeping the blue of the last call.
		c[4] = 0;
		assertEquals(0, ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0));
		assertEquals(SKIN, out.getPixel(30, 30));
		// A null source, or a 5x5 target for a 100x100 source, must be rejected with a non-zero
		// code.
		assertNotEquals(0, ActivityEditorBase.nproc(null, out, null, null, null, null, EYES, c, 0));
		assertNotEquals(0, ActivityEditorBase.nproc(human, solid(5, 5, 0), null, null, null, null, EYES, c, 0));
	}

	@Test
	public void sizeEnlargesTheIrisWithItsOwnShading()
	{
		Bitmap human = solid(100, 100, Color.WHITE);
		// A dark disc with x²+y² ≤ 36, the same radius 6 as the iris in EYES, on white.
		for (int y = 24; y <= 36; y++)
			for (int x = 24; x <= 36; x++)
				if ((x - 30) * (x - 30) + (y - 30) * (y - 30) <= 36)
					human.setPixel(x, y, 0xff402010);
		Bitmap out = solid(100, 100, 0);
		float[] c = blueRecolour();
		// With size 1.5 the iris reaches 6 × 1.5 = 9 px, so (38,30) falls inside it: it is 8 px
		// out and white in the source.
		c[5] = 1.5f;

		// 8 px from the centre, on the white beyond the iris: the enlarged iris covers it with its own dark value
		assertEquals(0, ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0));
		float[] hsv = new float[3];
		Color.colorToHSV(out.getPixel(38, 30), hsv);
		assertEquals(220, hsv[0], 3);
		// A value below 0.5 shows the pixel took the disc's dark shade, not its own white.
		assertTrue(hsv[2] < 0.5f);
	}

	@Test
	public void cheekOverlaysSitBetweenTheEyesAndTheMouth()
	{
		Bitmap human = solid(100, 100, SKIN);
		Bitmap out = solid(100, 100, 0);
		Bitmap paint = solid(10, 10, Color.RED);
		float[] c = neutral();
		c[15] = 1;
		c[17] = 1;

		// eyes 40 px apart: each 24 px wide overlay is centred 22 px below its pupil
		assertEquals(0, ActivityEditorBase.nproc(human, out, null, null, paint, paint, EYES, c, 0));
		// Both overlays are centred at y = 30 + 22 = 52. (30,42) and (70,62) lie 10 px from it,
		// inside; (30,68) is 16 px below, past the overlay; (50,52) is 20 px across from both
		// centres, in the gap.
		assertEquals(Color.RED, out.getPixel(30, 42));
		assertEquals(Color.RED, out.getPixel(70, 62));
		assertEquals(SKIN, out.getPixel(30, 68));
		assertEquals(SKIN, out.getPixel(50, 52));
	}

	@Test
	public void backgroundFilterBrightnessAndContrast()
	{
		Bitmap human = solid(100, 100, SKIN);
		human.setPixel(0, 0, 0xff404040);
		human.setPixel(1, 0, 0xffc0c0c0);
		Bitmap out = solid(100, 100, 0);
		float[] c = neutral();

		// Each step changes one entry from neutral and resets the last. Equal channels at (5,5)
		// prove the grey filter, because SKIN itself is not grey.
		c[12] = 1;
		ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0);
		int grey = out.getPixel(5, 5);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

		c[12] = 0;
		// Brightness 0.2 adds 0.2 × 255 = 51, so 0x40 becomes 0x73 exactly; contrast stays at the
		// neutral 1 and does not alter it.
		c[13] = 0.2f;
		ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0);
		assertEquals(0x40 + 51, Color.red(out.getPixel(0, 0)));

		c[13] = 0;
		// Contrast 1.5 spreads values apart: the 0x40 pixel must get darker and the 0xc0 pixel
		// lighter.
		c[14] = 1.5f;
		ActivityEditorBase.nproc(human, out, null, null, null, null, EYES, c, 0);
		assertTrue(Color.red(out.getPixel(0, 0)) < 0x40);
		assertTrue(Color.red(out.getPixel(1, 0)) > 0xc0);
	}

	@Test
	public void tohsvAndGeneyeModes() throws Exception
	{
		Bitmap red = solid(2, 2, Color.RED);
		// tohsv rewrites the bitmap in place, so base below is already converted when geneye reads
		// it.
		assertEquals(0, eyeNative("tohsv", red));
		assertEquals(0xff00ffff, red.getPixel(1, 1));

		Bitmap base = solid(20, 20, 0xff2060a0);
		assertEquals(0, eyeNative("tohsv", base));
		// The same six values are used for every mode, so only the mode argument differs between
		// runs.
		float[] colors = { 200, 1.1f, 1.2f, -20, 2.5f, 0.8f };
		// centre and corner pixels per mode; TWO_TONE differs from COLORIZE in the outer part
		Set<List<Integer>> results = new HashSet<>();
		for (int mode = 0; mode < 5; mode++)
		{
			Bitmap out = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);
			assertEquals(0, eyeNative("geneye", base, out, mode, colors, 0));
			results.add(Arrays.asList(out.getPixel(10, 10), out.getPixel(0, 0)));
		}
		// Five distinct (centre, corner) pairs prove modes 0 to 4 each give different output; any
		// two matching modes would shrink the set.
		assertEquals(5, results.size());
		// A final argument of -1 with an ARGB_8888 target must give a non-zero result.
		assertNotEquals(0, eyeNative("geneye", base, solid(20, 20, 0), 0, colors, -1));
	}

	@Test
	public void nblurSmoothsAHardEdge()
	{
		// A hard edge on every row: black for x < 5, white from x = 5.
		Bitmap b = solid(10, 4, Color.BLACK);
		for (int y = 0; y < 4; y++)
			for (int x = 5; x < 10; x++)
				b.setPixel(x, y, Color.WHITE);

		// nblur works in place, returning 0 and keeping the bitmap's size.
		assertEquals(0, ActivityEditorBase.nblur(b));
		assertEquals(10, b.getWidth());
		assertEquals(4, b.getHeight());
		int edge = Color.red(b.getPixel(5, 2));
		assertTrue(edge > 0 && edge < 255);
		// The left column stays pure black, so the white does not spread five columns; a null
		// bitmap must fail.
		assertEquals(Color.BLACK, b.getPixel(0, 2));
		assertNotEquals(0, ActivityEditorBase.nblur(null));
	}
}
