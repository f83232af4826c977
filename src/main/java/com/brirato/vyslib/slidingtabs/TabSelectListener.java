/*
 * Receives the adapter position of the RecyclerView item that a RecyclerItemClickListener saw
 * tapped.
 */
package com.brirato.vyslib.slidingtabs;

/**
 * Told the adapter position of a tapped item.
 */
public interface TabSelectListener {
	void onTabSelected(int position);
}
