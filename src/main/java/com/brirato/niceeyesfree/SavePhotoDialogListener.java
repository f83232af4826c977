/*
 * Saves the edited photo to photoFile when the user confirms the save dialog, and shows a
 * photo-saved message in the root view only if saveImageTo reports success; the negative and
 * neutral buttons do nothing.
 */
package com.brirato.niceeyesfree;

import android.content.DialogInterface;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.Util;

import java.io.File;

final class SavePhotoDialogListener implements DialogInterface.OnClickListener
{
    final ActivityEditorBase editor;
    final File photoFile;

    SavePhotoDialogListener(ActivityEditorBase _editor, File _photoFile)
    {
        editor = _editor;
        photoFile = _photoFile;
    }

    // Deal With Dialog Close Events
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE: // Yes Button Pressed
                // A false result skips the message, so the user sees no confirmation.
                if (ActivityEditorBase.saveImageTo(editor, photoFile))
                {
                    Util.showMessage(editor.findViewById(R.id.root), editor.getString(R.string.msg_photosaved), true);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break; // Not Using
            case DialogInterface.BUTTON_NEUTRAL:
                break; // Not Using
        }
    }
}
