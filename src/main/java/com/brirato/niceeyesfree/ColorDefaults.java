/*
 * Keeps the starting colour mode index, taken from ColorMode so the two stay in step.
 */
package com.brirato.niceeyesfree;

/**
 * Starting values for eye settings.
 */
public final class ColorDefaults
{
	/**
	 * Equals 3.
	 */
	public static final int defaultIndex = ColorMode.DEFAULT;
}
