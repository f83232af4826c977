/*
 * Shows sample image paths as a grid inside an alert dialog and passes the tapped position to one
 * picker listener. newInstance puts the listener in a static field and puts the paths and title in
 * the fragment arguments. onCreateDialog reads the arguments back to build the grid, and
 * onItemClick reports through the static listener with request code 4000.
 */
package com.brirato.vyslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.freelauncher.BeattheBoss.R;

/**
 * Grid of the sample images; a click reports the position with request code 4000.
 */
public final class SampleImageDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * A listener can't go into the arguments, so it is kept here until reset().
	 */
	private static ImagePickListener listener;

	public static SampleImageDialog newInstance(ImagePickListener pickListener, String[] imagePaths, String title) {
		// Each call replaces the static listener, so only the caller that created the most recent
		// dialog hears about picks.
		listener = pickListener;
		SampleImageDialog dialog = new SampleImageDialog();
		Bundle args = new Bundle();
		args.putStringArray("paths", imagePaths);
		args.putString("title", title);
		dialog.setArguments(args);
		return dialog;
	}

	public static void reset() {
		// After reset, a click in a dialog that is still showing is ignored instead of reported.
		listener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.tab_imagechooser, null);
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		grid.setColumnWidth((int) DimenUtils.dpToPx(100, getResources()));
		// Cells are 100 by 100, matching the 100 dp column width, and no lock icons are passed.
		grid.setAdapter(new BitmapGridAdapter(getActivity(), getArguments().getStringArray("paths"), null, 100, 100, ImageView.ScaleType.CENTER_CROP));
		grid.setOnItemClickListener(this);
		return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title")).setView(view).create();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is the grid index, which is also the index into the paths array given to
		// newInstance.
		if (listener != null) listener.onSampleChosen(position, 4000);
	}
}
