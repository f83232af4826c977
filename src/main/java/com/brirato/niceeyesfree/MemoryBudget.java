/*
 * Gives the byte limit for decoding eye-region bitmaps, taken as a share of the maximum heap, and
 * logs it before returning.
 */
package com.brirato.niceeyesfree;

import com.brirato.vyslib.DebugInfo;

public final class MemoryBudget {
	// 6% of the heap in KB, at least 256 KB, capped at 6000000 bytes
	public static int maxBitmapBytes()
	{
		final int maxMemBytes = 6000000;
		// For example, a 64 MB heap is 65536 KB, and 6% of it is 3932.16 KB, which gives 4026531
		// bytes. A 128 MB heap gives 8053063 bytes, which the cap reduces to 6000000.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024f);
		float maxAllowedMemory = (float)maxMemory * 0.06f;
		// The 256 KB floor, which is 262144 bytes, applies only when the heap is under about 4267
		// KB.
		if ( maxAllowedMemory < 256 )
			maxAllowedMemory = 256;
		int maxByteMemory = (int)(maxAllowedMemory * 1024);
		if (maxByteMemory > maxMemBytes)
			maxByteMemory = maxMemBytes;
		DebugInfo.logValue("maxbytes", maxByteMemory);
		return maxByteMemory;
	}
}
