/*
 * The two placement modes ImageView_ZoomPan reads when it builds its image matrix.
 */
package com.brirato.vyslib.imagezoom;

/**
 * How ImageView_ZoomPan places an image before zoom and pan: NONE at its own size from the top
 * left, FIT_TO_SCREEN scaled to fit the view and centred.
 */
public enum DisplayType {
	NONE, FIT_TO_SCREEN
}
