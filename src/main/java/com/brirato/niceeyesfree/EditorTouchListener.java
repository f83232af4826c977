/*
 * Switches the editor image while the view is held: a press calls showHumanOrOutput with true and
 * the release calls it with false.
 */
package com.brirato.niceeyesfree;

import android.view.MotionEvent;
import android.view.View;

final class EditorTouchListener implements View.OnTouchListener
{
    final ActivityEditorBase editor;

    EditorTouchListener(ActivityEditorBase _editor) { editor = _editor; }

    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ActivityEditorBase.showHumanOrOutput(editor, true);
                break;
            case MotionEvent.ACTION_UP:
                ActivityEditorBase.showHumanOrOutput(editor, false);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true consumes the press, which is what makes Android deliver the matching
        // ACTION_UP here.
        return true;
    }
}
