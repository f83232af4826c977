/*
 * Builds a vertical list of tips, each an image resource above its text, inside an alert dialog
 * with an OK button. The arrays go into the fragment arguments, and onCreateDialog reads only
 * images and texts back.
 */
package com.brirato.vyslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Help dialog listing a picture and a text per tip, with an OK button. The third array (links)
 * is only kept in the arguments.
 */
public final class TipsDialogFragment extends DialogFragment {
	/**
	 * Keeping the arrays in the arguments lets the dialog be rebuilt after the fragment is
	 * recreated.
	 */
	public static TipsDialogFragment newInstance(int[] imageResIds, String[] texts, int[] links) {
		TipsDialogFragment f = new TipsDialogFragment();
		Bundle args = new Bundle();
		args.putIntArray("images", imageResIds);
		args.putStringArray("texts", texts);
		args.putIntArray("links", links);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int[] images = getArguments().getIntArray("images");
		String[] texts = getArguments().getStringArray("texts");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Each image is paired with the text at the same index, so texts must hold at least
		// images.length entries.
		for (int i = 0; i < images.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setImageResource(images[i]);
			// Adjusting view bounds keeps the image's aspect ratio when the layout narrows it.
			iv.setAdjustViewBounds(true);
			layout.addView(iv);
			TextView tv = new TextView(getActivity());
			tv.setText(texts[i]);
			layout.addView(tv);
		}
		// A null listener on the OK button means the button only dismisses the dialog.
		return new AlertDialog.Builder(getActivity()).setView(layout).setPositiveButton(android.R.string.ok, null).create();
	}
}
