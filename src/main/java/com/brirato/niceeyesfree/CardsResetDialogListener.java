package com.brirato.niceeyesfree;

import android.content.DialogInterface;

final class CardsResetDialogListener implements DialogInterface.OnClickListener
{
    final ActivityEditorCards cards;

    CardsResetDialogListener(ActivityEditorCards _cards) { cards = _cards; }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // Parameters reset only on the positive button. The negative and neutral buttons take
            // no action here.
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
