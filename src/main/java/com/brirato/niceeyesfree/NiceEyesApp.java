/*
 * Supplies the preference file names and a set of logging helpers. Each helper formats its
 * arguments into one message and passes it to log along with a tag. The Context arguments are
 * never used.
 */
package com.brirato.niceeyesfree;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application. Analytics has no service here, so every tracker and log call below is a thin
 * overload over log(), which writes to android.util.Log under the tracker's tag.
 */
public class NiceEyesApp extends Application
{
	private static final String prefsName = "NiceEyesPrefs";
	private static final String defaultPrefsName = "NiceEyesDefaults";

	/**
	 * The context is ignored, so both overloads return the same name.
	 */
	public static String getPrefsName(Context context)
	{
		return prefsName;
	}

	public static String getPrefsName()
	{
		return prefsName;
	}

	public static String getDefaultPrefsName()
	{
		return defaultPrefsName;
	}

	/** The tracker of a scope is the log tag its events go under. */
	public final String getTracker(TrackerScope scope)
	{
		// For example, APP_TRACKER gives NiceEyes.APP_TRACKER.
		return "NiceEyes." + scope.name();
	}

	private static void log(String tracker, String message)
	{
		// A null tracker falls back to the plain NiceEyes tag, and everything is logged at info
		// level.
		Log.i(tracker == null ? "NiceEyes" : tracker, message);
	}

	public static void logError(String tracker, String msg, Context c) { log(tracker, "Error: " + msg); }

	public static void logEvent(String tracker, String category, String action, Context c) { log(tracker, category + ": " + action); }

	/**
	 * Overloads without a tracker log under the fallback tag.
	 */
	public static void logEvent(String category, String action, Context c) { log(null, category + ": " + action); }

	public static void logEventTo(String tracker, String category, String action, Context c) { log(tracker, category + ": " + action); }

	/**
	 * The value is joined by string concatenation, so a null value prints as null.
	 */
	public static void logEventValue(String category, String action, Object value, Context c) { log(null, category + ": " + action + " = " + value); }

	public static void reportError(String tag, String msg, Context c) { log(tag, "Error: " + msg); }

	public static void reportException(String tracker, String msg, Context c) { log(tracker, "Exception: " + msg); }

	public static void trackEvent(String tracker, String category, Object label, Context c) { log(tracker, category + ": " + label); }

	public static void trackMessage(String category, String msg, Context c) { log(null, category + ": " + msg); }

	/**
	 * Both Context parameters are ignored.
	 */
	public static void recordChoice(Context context, String category, String choice, Context c) { log(null, category + ": " + choice); }
}
