/*
 * Keeps the last integer reported under each key in a shared static map, replacing any earlier
 * value, and logs the pair.
 */
package com.brirato.vyslib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static key/value record that goes with crash reports.
 */
public final class CrashLog {
	static final Map<String, Integer> values = new HashMap<String, Integer>();

	public static void setInt(String key, int value) {
		values.put(key, value);
		Log.i("CrashLog", key + "=" + value);
	}
}
