/*
 * Callback the hosting activity implements to receive the chosen position and tab.
 */
package com.brirato.niceeyesfree.imagechooser;

public interface OnImageSelectedListener {
	void onImageSelected(int position, int tabId);
}
