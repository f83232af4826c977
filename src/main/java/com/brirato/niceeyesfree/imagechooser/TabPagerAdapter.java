/*
 * Supplies one ImageChooserFragment per EyeDatabase category and takes each page title from
 * categoryNames. Each fragment receives its tab index, a 75 by 75 dp cell size and the premium
 * flag through its arguments.
 */
package com.brirato.niceeyesfree.imagechooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brirato.niceeyesfree.EyeDatabase;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	/**
	 * This value is read only when getItem creates a page, so it must be set before pages are
	 * created; fragments that already exist keep the value they were given.
	 */
	public boolean premiumUser;
	int cellWidth = 75, cellHeight = 75;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return EyeDatabase.categoryNames[position];
	}

	@Override
	public int getCount() {
		return EyeDatabase.categoryNames.length;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = new ImageChooserFragment();
		Bundle args = new Bundle();
		args.putInt("tabid", i);
		args.putInt("vieww", cellWidth);
		args.putInt("viewh", cellHeight);
		args.putBoolean("puser", premiumUser);
		fragment.setArguments(args);
		return fragment;
	}
}
