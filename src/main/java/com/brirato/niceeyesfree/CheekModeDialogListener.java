/*
 * Handles clicks on the cheek paint mode dialog. Choosing an item stores it in the editor's
 * cheekMode immediately and records whether it differs from the opening mode, and the negative
 * button restores that mode. The positive button does not reprocess anything here; it only shows a
 * one-time help snackbar describing the now-selected mode, tinted with helpColor.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.freelauncher.BeattheBoss.R;

final class CheekModeDialogListener implements DialogInterface.OnClickListener
{
    final ActivityEditorCheekPaint editor;
    final int option;
    final int helpColor;
    boolean changed;

    CheekModeDialogListener(ActivityEditorCheekPaint _editor, int _option, int _helpColor)
    {
        editor = _editor;
        option = _option;
        helpColor = _helpColor;
        changed = false;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE: // Yes Button Pressed
                SharedPreferences settings = editor.getSharedPreferences(NiceEyesApp.getPrefsName(),
                        Context.MODE_PRIVATE);
                // The help flag defaults to true, so the snackbar appears on the first
                // confirmation only; the flag is cleared and committed before showing, so later
                // confirmations skip this block.
                if (settings.getBoolean("cpmodehelp", true))
                {
                    SharedPreferences.Editor settingsEditor = settings.edit();
                    settingsEditor.putBoolean("cpmodehelp", false);
                    settingsEditor.commit();
                    Snackbar snackbar;
                    String msg = "";
                    // Modes 0, 1 and 2 map to both, right and left cheek help; any other value
                    // leaves msg empty and an empty snackbar is shown.
                    switch (editor.eyeParams.cheekMode)
                    {
                        case (0):
                            msg = editor.getResources().getString(R.string.mode_bothcheeks_help);
                            break;
                        case (1):
                            msg = editor.getResources().getString(R.string.mode_rightcheek_help);
                            break;
                        case (2):
                            msg = editor.getResources().getString(R.string.mode_leftcheek_help);
                            break;
                    }
                    snackbar = Snackbar.make(editor.findViewById(R.id.snackbarPosition), msg,
                            Snackbar.LENGTH_SHORT);
                    View sbv = snackbar.getView();
                    sbv.setBackgroundColor(helpColor);
                    // Recolours the snackbar's built-in text view white so it reads against the
                    // help colour background.
                    TextView textView = (TextView) sbv.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE: // No Button Pressed
                editor.eyeParams.cheekMode = option;
                break;
            default: // Option Chosen
                editor.eyeParams.cheekMode = which;
                if (option != which)
                {
                    changed = true;
                } else
                    changed = false;
        }
    }
}
