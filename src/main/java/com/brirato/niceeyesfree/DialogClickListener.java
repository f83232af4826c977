/*
 * Routes dialog button clicks to the premium activity. Only the positive button calls
 * onNotPremiumDialogYes; neutral, negative and any other button value do nothing here.
 */
package com.brirato.niceeyesfree;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener 
{
	final PremiumActivityBase activity;
	DialogClickListener(PremiumActivityBase activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which)
		{
		case DialogInterface.BUTTON_POSITIVE:
			activity.onNotPremiumDialogYes();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			break;
		case DialogInterface.BUTTON_NEGATIVE:
		default:
		}
		
	}
}
