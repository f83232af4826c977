/*
 * Closes this activity and every activity below it in the same task.
 */
package com.brirato.niceeyesfree;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Exit button of the blocked-install dialog: closes the app.
 */
final class HomeExitListener implements DialogInterface.OnClickListener
{
	final Activity activity;
	HomeExitListener(Activity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The button id is ignored, so any button this listener is attached to exits.
		activity.finishAffinity();
	}
}
