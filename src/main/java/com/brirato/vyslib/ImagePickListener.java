/*
 * A picker callback: idx is the chosen position and requestcode says which picker reported it.
 */
package com.brirato.vyslib;

/**
 * Receives the index of the picked sample with the picker's request code.
 */
public interface ImagePickListener {
	public void onSampleChosen(int idx, int requestcode);
}
