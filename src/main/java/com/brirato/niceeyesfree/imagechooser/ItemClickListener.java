/*
 * Forwards a grid click to the fragment's listener as the clicked position plus the fragment's
 * tabId. Both fields are read at click time, so onAttach and onCreateView must have run first.
 */
package com.brirato.niceeyesfree.imagechooser;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final ImageChooserFragment cif;

	ItemClickListener(ImageChooserFragment cif) {

		this.cif = cif;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.cif.listener.onImageSelected(position, this.cif.tabId);
	}
}
