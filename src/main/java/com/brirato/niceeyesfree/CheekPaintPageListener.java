/*
 * Page-change listener for the cheek paint chooser. It shows a scroll-down hint the first time the
 * second or fourth page is selected, guarded by a stored boolean flag. Only selection events
 * matter; both scroll callbacks are empty.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.Util;

final class CheekPaintPageListener implements ViewPager.OnPageChangeListener 
{
	final ActivityChooserCheekPaint cheekPaintActivity;
	CheekPaintPageListener(ActivityChooserCheekPaint cheekPaintActivity)
	{
		this.cheekPaintActivity = cheekPaintActivity;
	}
	@Override
	public final void onPageScrolled(int index, float positionOffset,
			int positionOffsetPixels) {
		
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	@Override
	public final void onPageSelected(int index) {
		// show the scroll hint once, when one of these pages is reached
		if (index == 1 || index == 3)
		{
			// The flag defaults to true when absent, so the hint appears on the first qualifying
			// selection after the preference is missing or reset.
			SharedPreferences settings = cheekPaintActivity.getSharedPreferences(NiceEyesApp.getPrefsName(), Context.MODE_PRIVATE);
			if (settings.getBoolean("cpscrollhelp", true))
	    	{
				// The flag is cleared before the message shows, and commit writes it
				// synchronously, so any later selection of either page skips the hint.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("cpscrollhelp", false);
				editor.commit();
				Util.show(cheekPaintActivity.getString(R.string.CPHelpScrollDown), 2, cheekPaintActivity);
	    	}
		}
	}
}
