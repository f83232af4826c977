/*
 * Shows one tab's grid of selectable images. onAttach binds the hosting activity as the selection
 * listener. onCreateView reads the tab id, the cell size in dp and the premium flag from the
 * fragment arguments, then builds the grid with an ImageGridAdapter. Clicks go through
 * ItemClickListener back to that listener.
 */
package com.brirato.niceeyesfree.imagechooser;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.DimenUtils;

public final class ImageChooserFragment extends Fragment {
	OnImageSelectedListener listener;
	int tabId = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast must happen in onAttach, before onCreateView, so that listener is set
			// before any click reaches ItemClickListener.
			listener = (OnImageSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnImageSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_imagechooser, container, false);
		// The keys "tabid", "vieww", "viewh" and "puser" must have been set, as
		// TabPagerAdapter.getItem does; a missing int key reads as 0 and a missing boolean as
		// false.
		Bundle args = getArguments();
		tabId = args.getInt("tabid");
		int cellWidth = args.getInt("vieww");
		int cellHeight = args.getInt("viewh");
		boolean premiumUser = args.getBoolean("puser");

        GridView eyesView = (GridView) view.findViewById(R.id.gridview);
        // Only the column width is converted to px here; the adapter gets the raw dp values and
        // converts them itself.
        eyesView.setColumnWidth((int)DimenUtils.dpToPx(cellWidth, view.getContext().getResources()));
        eyesView.setAdapter(new ImageGridAdapter(view.getContext(), tabId, cellWidth, cellHeight, ImageView.ScaleType.FIT_CENTER, premiumUser));
        
        eyesView.setOnItemClickListener(new ItemClickListener(this));
		return view;
	}

}
