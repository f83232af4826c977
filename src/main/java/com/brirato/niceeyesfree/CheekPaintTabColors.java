/*
 * Supplies the sliding tab strip's indicator color for the cheek paint chooser. Every tab position
 * gets the same color resource, looked up again on each call.
 */
package com.brirato.niceeyesfree;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.slidingtabs.TabColorizer;

final class CheekPaintTabColors implements TabColorizer
{
	final ActivityChooserCheekPaint cheekPaintActivity;
	CheekPaintTabColors(ActivityChooserCheekPaint cheekPaintActivity) 
	{
		this.cheekPaintActivity = cheekPaintActivity;
	}
	@Override
	public final int getIndicatorColor(int position) {
		return cheekPaintActivity.getResources().getColor(R.color.tabindicator);
	}
}
