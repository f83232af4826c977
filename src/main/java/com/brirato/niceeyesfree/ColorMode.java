/*
 * Names the five colour mode numbers, 1 to 5, as plain int constants.
 */
package com.brirato.niceeyesfree;

/**
 * Eye colour modes kept in EyeSetting.index; the native geneye gets the mode minus one.
 */
public final class ColorMode
{
	/**
	 * Numbering starts at 1, so subtracting one gives 0 to 4.
	 */
	public static final int COLORIZE = 1;
	public static final int TWO_TONE = 2;
	public static final int DEFAULT = 3;
	public static final int FORCE = 4;
	public static final int MODIFY = 5;
}
