package com.brirato.niceeyesfree.imagechooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ak;
import android.support.v4.app.z;

import com.brirato.niceeyesfree.EyeDatabase;

/**
 * The page count and titles come from EyeDatabase.categoryNames, so tab i is category i.
 */
public final class TabPagerAdapter extends ak {
	/**
	 * This is read when each page is created. Set it before the pager builds its fragments.
	 */
	public boolean publicUser;
	/**
	 * These are cell sizes in dp, converted to px by the fragment.
	 */
	int viewWidth = 75, viewHeight = 75;

	public TabPagerAdapter(z fm) {
		super(fm);
	}

	@Override
	public CharSequence b(int position) {
		return EyeDatabase.categoryNames[position];
	}

	@Override
	public int c() {
		return EyeDatabase.categoryNames.length;
	}

	@Override
	public Fragment a(int i) {
		Fragment fragment = new ImageChooserFragment();
		Bundle args = new Bundle();
		// These keys must match the ones read in ImageChooserFragment.onCreateView.
		args.putInt("tabid", i);
		args.putInt("vieww", viewWidth);
		args.putInt("viewh", viewHeight);
		args.putBoolean("puser", publicUser);
		fragment.setArguments(args);
		return fragment;
	}
}
