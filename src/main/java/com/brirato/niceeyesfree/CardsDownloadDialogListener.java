/*
 * Handles the cards editor's download confirmation dialog. A positive answer opens the stored url,
 * with the cards activity as the context.
 */
package com.brirato.niceeyesfree;

import android.content.DialogInterface;

import com.brirato.vyslib.Util;

final class CardsDownloadDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Serves as the context for opening the link.
     */
    final ActivityEditorCards cards;
    /**
     * The link given at construction, which is opened unchanged.
     */
    final String url;

    CardsDownloadDialogListener(ActivityEditorCards _cards, String _url)
    {
        cards = _cards;
        url = _url;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // Only Yes opens the link. Other buttons take no action here.
            case DialogInterface.BUTTON_POSITIVE: // Yes Button Pressed
                Util.openLink(cards, url);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break; // Not Using
            case DialogInterface.BUTTON_NEUTRAL:
                break; // Not Using
        }
    }
}
