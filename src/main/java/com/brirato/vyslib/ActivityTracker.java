/*
 * Remembers the one active screen name in a static field and logs each change at debug level.
 */
package com.brirato.vyslib;

import android.util.Log;

/**
 * A static record of which screen is active; every change is logged.
 */
public final class ActivityTracker {
	static String activeScreen = null;

	public static void setActive(String screen, boolean active) {
		// Deactivating clears the record only if that screen is the one recorded, so a late
		// inactive call from an old screen keeps the newer one.
		if (active)
			activeScreen = screen;
		else if (activeScreen != null && activeScreen.equals(screen))
			activeScreen = null;
		Log.d("ActivityTracker", screen + (active ? " active" : " inactive"));
	}
}
