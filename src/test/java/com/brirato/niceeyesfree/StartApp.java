/*
 * Builds ActivityHome through Robolectric with xxhdpi 360x640 dp qualifiers, which come to
 * 1080x1920 px, then measures, lays out and draws its decor view into a bitmap saved as PNG.
 * Qualifiers must be set before the build, and measure and layout before draw. Writing throws if
 * the target folder is missing.
 */
package com.brirato.niceeyesfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app on a 1080x1920 screen and writes the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		View decor = Robolectric.buildActivity(ActivityHome.class).setup().get().getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
