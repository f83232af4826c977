/*
 * Treats the build as a test device when its fingerprint starts with "generic" or contains
 * "robolectric".
 */
package com.brirato.vyslib;

import android.content.Context;
import android.os.Build;

/**
 * Recognises emulators and test builds.
 */
public final class DeviceUtils {
	public static boolean isTestDevice(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric");
	}
}
