/*
 * Supplies the sliding tab strip's indicator color for the eye color chooser. The same color
 * resource is returned for every position.
 */
package com.brirato.niceeyesfree;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.slidingtabs.TabColorizer;

final class EyeColorTabColors implements TabColorizer {
	final ActivityChooserEyeColor eyeColorActivity;
	EyeColorTabColors(ActivityChooserEyeColor eyeColorActivity)
	{
		this.eyeColorActivity = eyeColorActivity;
	}
	@Override
	public final int getIndicatorColor(int position) {
		return eyeColorActivity.getResources().getColor(R.color.tabindicator);
	}
}
