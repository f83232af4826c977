package com.brirato.niceeyesfree;

import android.content.DialogInterface;

import com.brirato.vyslib.Util;

final class CardsSaveDialogListener implements DialogInterface.OnClickListener
{
    final ActivityEditorCards cards;
    final String message;

    CardsSaveDialogListener(ActivityEditorCards _cards, String _message)
    {
        cards = _cards;
        message = _message;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // The message passed in is used as the link target for openLink. Other buttons take no
            // action here.
            case DialogInterface.BUTTON_POSITIVE: // Yes Button Pressed
                Util.openLink(cards, message);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break; // Not Using
            case DialogInterface.BUTTON_NEUTRAL:
                break; // Not Using
        }
    }
}
