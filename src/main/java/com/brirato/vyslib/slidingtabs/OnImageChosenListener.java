/*
 * The single callback through which a tab's grid hands the clicked image to the hosting activity.
 */
package com.brirato.vyslib.slidingtabs;

/**
 * Implemented by the activity hosting an ImagePagerAdapter; imageNum indexes the images of tab
 * tabNum.
 */
public interface OnImageChosenListener {
	void onImageChosen(int imageNum, int tabNum);
}
