/*
 * Supplies a ViewPager with one fragment per tab, each showing a grid of image paths taken from
 * the adapter's parallel public arrays. getItem copies the tab's paths, lock ids and index into
 * the fragment's arguments. The fragment builds its grid only from those arguments and reports a
 * click to the hosting activity along with the tab index.
 */
package com.brirato.vyslib.slidingtabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirato.vyslib.BitmapGridAdapter;
import com.brirato.vyslib.DimenUtils;

/**
 * One grid of asset images per tab. titles, imagePaths and lockIconIds (padlock drawable per
 * image, -1 for none) are set before the adapter goes to the pager; a click tells the activity,
 * which implements OnImageChosenListener.
 */
public final class ImagePagerAdapter extends FragmentPagerAdapter {
	public String[] titles;
	public String[][] imagePaths;
	public int[][] lockIconIds;

	public ImagePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// The tab count comes from titles alone, so imagePaths and lockIconIds need at least as
		// many rows as titles has entries.
		return titles.length;
	}

	@Override
	public Fragment getItem(int i) {
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for that position; a
		// fragment the manager restores keeps its earlier arguments.
		Fragment fragment = new GridFragment();
		Bundle args = new Bundle();
		args.putInt("tabid", i);
		args.putStringArray("paths", imagePaths[i]);
		args.putIntArray("locks", lockIconIds[i]);
		fragment.setArguments(args);
		return fragment;
	}

	/** The grid of one tab. */
	public static final class GridFragment extends Fragment implements AdapterView.OnItemClickListener {
		/**
		 * The same number serves as the column width in dp and as both cell dimensions handed to
		 * BitmapGridAdapter.
		 */
		private static final int cellSize = 75; // dp

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Bundle args = getArguments();
			GridView grid = new GridView(getContext());
			// AUTO_FIT with a fixed column width lets the grid fit as many 75 dp columns as its
			// width allows.
			grid.setNumColumns(GridView.AUTO_FIT);
			grid.setColumnWidth((int)DimenUtils.dpToPx(cellSize, getResources()));
			grid.setAdapter(new BitmapGridAdapter(getContext(), args.getStringArray("paths"), args.getIntArray("locks"),
					cellSize, cellSize, ImageView.ScaleType.FIT_CENTER));
			grid.setOnItemClickListener(this);
			return grid;
		}

		/**
		 * The hosting activity must implement OnImageChosenListener, or the cast throws
		 * ClassCastException; position indexes this tab's paths.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			((OnImageChosenListener) getActivity()).onImageChosen(position, getArguments().getInt("tabid"));
		}
	}
}
