/*
 * Page-change listener for the eye color chooser. It shows a scroll-down hint the first time the
 * first or seventh page is selected. Its own preference key keeps this hint independent of the
 * cheek paint one.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.Util;

final class EyeColorPageListener implements ViewPager.OnPageChangeListener 
{
	final ActivityChooserEyeColor eyeColorActivity;
	EyeColorPageListener(ActivityChooserEyeColor eyeColorActivity)
	{
		this.eyeColorActivity = eyeColorActivity;
	}
	@Override
	public final void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public final void onPageScrollStateChanged(int state) {
	}
	@Override
	public final void onPageSelected(int index) {
		// show the scroll hint once, when one of these pages is reached
		if (index == 0 || index == 6)
		{
			// The flag defaults to true when absent, so the hint shows on the first qualifying
			// selection.
			SharedPreferences settings = eyeColorActivity.getSharedPreferences(NiceEyesApp.getPrefsName(), Context.MODE_PRIVATE);
			if (settings.getBoolean("ecscrollhelp", true))
	    	{
				// The flag is cleared and committed synchronously before the message, so
				// reselecting page 0 or 6 later shows nothing.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("ecscrollhelp", false);
				editor.commit();
				Util.show(eyeColorActivity.getString(R.string.ECHelpScrollDown), 2, eyeColorActivity);
	    	}
		}
	}
}
