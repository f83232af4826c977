/*
 * Static helpers for snackbar and toast messages under several alias names, intent checks, screen
 * size in pixels, opening a link, and comparing the installing package with the PLAY_STORE package
 * name. Each alias only forwards to its main method with the same arguments.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

/**
 * Messages, intents, screen size and the install source check.
 */
public final class Util {
	private static final String PLAY_STORE = "com.android.vending";

	public static void showSnackbar(View view, String msg, boolean longDuration) {
		Snackbar.make(view, msg, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
	}

	public static void showMessage(View view, String msg, boolean longDuration) {
		showSnackbar(view, msg, longDuration);
	}

	/** A duration of 2 means long; other values go to Toast as they are. */
	public static void showToast(String msg, int duration, Context context) {
		// Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so 0 and 1 pass through unchanged, 2
		// becomes 1, and any other value reaches Toast as it is.
		Toast.makeText(context, msg, duration == 2 ? Toast.LENGTH_LONG : duration).show();
	}

	/**
	 * Alias of showToast with the same duration rules.
	 */
	public static void show(String msg, int duration, Context context) {
		showToast(msg, duration, context);
	}

	public static void showMessage(String msg, int duration, Context context) {
		showToast(msg, duration, context);
	}

	public static boolean isIntentAvailable(Intent intent, Context context) {
		// Asks the package manager for activities that match the intent; an empty list means
		// startActivity with this intent would throw ActivityNotFoundException.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean canHandleIntent(Intent intent, Context context) {
		return isIntentAvailable(intent, context);
	}

	public static Point getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height come from the default display's DisplayMetrics, in pixels, for the
		// current orientation.
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static void openLink(Context context, String url) {
		// With no app able to view the parsed Uri, startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The installer package of this app; null for a developer or side install. */
	public static String getInstallSource(Context context) {
		return context.getPackageManager().getInstallerPackageName(context.getPackageName());
	}

	/** True only when the Play store installed this app. */
	public static boolean isInstallSourceValid(Context context) {
		// equals is called on the constant, so a null source gives false instead of an exception.
		return PLAY_STORE.equals(getInstallSource(context));
	}

	/** A source that is neither null (developer or side install) nor the Play store. */
	public static boolean isBlockedSource(String src) {
		// For example, null gives false, the PLAY_STORE name gives false, and any other installer
		// name gives true.
		return src != null && !PLAY_STORE.equals(src);
	}
}
