/*
 * Static helpers that write memory figures, named flags and integer values to the Android log,
 * with the flags also kept in a shared map.
 */
package com.brirato.vyslib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug figures and flags, written to the log.
 */
public final class DebugInfo {
	private static final String TAG = "DebugInfo";
	private static final Map<String, Boolean> flags = new HashMap<String, Boolean>();

	/** Logs the Runtime memory figures; true when they could be read. */
	public static boolean readMemoryInfo() {
		Runtime rt = Runtime.getRuntime();
		long max = rt.maxMemory();
		Log.i(TAG, "memory max:" + max + " total:" + rt.totalMemory() + " free:" + rt.freeMemory());
		// maxMemory returns Long.MAX_VALUE when the runtime sets no limit, and that still counts
		// as readable here.
		return max > 0;
	}

	public static void setFlag(String name, boolean value) {
		// Writes to the shared map lock on the map itself, and the log line is written after the
		// lock is released.
		synchronized (flags) {
			flags.put(name, value);
		}
		Log.i(TAG, "flag " + name + "=" + value);
	}

	public static void logValue(String name, int value) {
		Log.i(TAG, name + "=" + value);
	}
}
