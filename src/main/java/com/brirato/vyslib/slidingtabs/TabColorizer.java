/*
 * Lets the caller pick the indicator colour for each tab position; SlidingTabLayout asks for it on
 * every draw.
 */
package com.brirato.vyslib.slidingtabs;

/**
 * Gives the indicator colour drawn under the tab at a position.
 */
public interface TabColorizer {
	int getIndicatorColor(int position);
}
