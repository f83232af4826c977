/*
 * Handles clicks on the background filter dialog: picking an item sets the editor's filter at once
 * and notes whether it differs from the opening filter, the negative button restores that filter,
 * and the positive button reprocesses only when it changed.
 */
package com.brirato.niceeyesfree;

import android.content.DialogInterface;

final class BackgroundDialogListener implements DialogInterface.OnClickListener
{
    final ActivityEditorBackground editor;
    final int option;
    boolean changed;

    BackgroundDialogListener(ActivityEditorBackground _editor, int _option)
    {
        editor = _editor;
        option = _option;
        changed = false;
    }

    // Deal With Dialog Close Events
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // Yes Button Pressed
                if (changed)
                {
                    // Counting the edit before startProcessing keeps editCount in step with each
                    // applied change.
                    editor.editCount++;
                    editor.startProcessing();
                }
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                // No Button Pressed
                editor.eyeParams.filter = option;
                return;
            default:
                editor.eyeParams.filter = which;
                if (option != which)
                {
                    changed = true;
                }
                else
                    changed = false;
        }
    }
}
