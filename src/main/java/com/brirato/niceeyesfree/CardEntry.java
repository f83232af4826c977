/*
 * Holds one card's data, with every field final and set once in the constructor, so an entry never
 * changes after it is built.
 */
package com.brirato.niceeyesfree;

/**
 * One card of the editor list: its texts, picture, whether it offers a download, its background
 * colour and the id that picks its action.
 */
final class CardEntry
{
	final String title;
	final String text;
	final int imageResId;
	final boolean showDownload;
	final int backgroundColor;
	/**
	 * Distinguishes cards when one is chosen, independent of the card's position.
	 */
	final int id;

	CardEntry(String title, String text, int imageResId, boolean showDownload, int backgroundColor, int id)
	{
		this.title = title;
		this.text = text;
		this.imageResId = imageResId;
		this.showDownload = showDownload;
		this.backgroundColor = backgroundColor;
		this.id = id;
	}
}
