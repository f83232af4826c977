/*
 * Answers the cards editor's go-home confirmation dialog by calling the static
 * ActivityEditorCards.goHome with the activity it was built with when the positive button is
 * pressed.
 */
package com.brirato.niceeyesfree;

import android.content.DialogInterface;

final class CardsHomeDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The activity handed to goHome, held for the listener's lifetime.
     */
    final ActivityEditorCards cards;

    CardsHomeDialogListener(ActivityEditorCards _cards) { cards = _cards; }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // Only the positive button goes home. The negative and neutral buttons take no action
            // here.
            case DialogInterface.BUTTON_POSITIVE:
                ActivityEditorCards.goHome(cards);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break; // Not Using
            case DialogInterface.BUTTON_NEUTRAL:
                break; // Not Using
        }
    }
}
