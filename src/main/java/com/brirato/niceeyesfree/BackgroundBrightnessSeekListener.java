/*
 * Turns the background editor's brightness slider into a brightness value. Drag progress is stored
 * on the editor while the finger moves. On release it is scaled into the editor's
 * minBrightness..maxBrightness range and written to eyeParams, and processing restarts only when
 * the value differs.
 */
package com.brirato.niceeyesfree;

import android.widget.SeekBar;

final class BackgroundBrightnessSeekListener implements 
		SeekBar.OnSeekBarChangeListener
{
	/**
	 * The editor owns the progress, the range limits and eyeParams that this listener reads and
	 * writes.
	 */
	final ActivityEditorBackground editorActivity;

	BackgroundBrightnessSeekListener(ActivityEditorBackground editorActivity) {
		this.editorActivity = editorActivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, final int progress,
			boolean fromUser) {
		// Only records progress; the image is recomputed when the touch ends.
		editorActivity.brightnessProgress = progress;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// map the 0..100 progress onto the min..max range
		float newBrightness = editorActivity.brightnessProgress
				/ 100f
				* (editorActivity.maxBrightness - editorActivity.minBrightness)
				+ editorActivity.minBrightness;
		// E.g. progress 50 with range 0.5 to 1.5 gives 1.0. The image redraws only when the value
		// changes.
		if (editorActivity.eyeParams.brightness != newBrightness) {
			editorActivity.eyeParams.brightness = newBrightness;
			editorActivity.startProcessing();
		}

	}
}
