/*
 * Feeds the background editor's contrast slider into eyeParams.contrast, using the editor's
 * minContrast and maxContrast as the range and its startProcessing to redraw.
 */
package com.brirato.niceeyesfree;

import android.widget.SeekBar;

/**
 * Stores progress while dragging and applies it only on release, so the image is rebuilt once per
 * gesture.
 */
final class BackgroundContrastSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * All state lives on the editor: contrastProgress, the range and eyeParams.
     */
    private final ActivityEditorBackground editor;

    BackgroundContrastSeekListener(ActivityEditorBackground _editor) { editor = _editor; }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        editor.contrastProgress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress is scaled by 1/100 onto minContrast..maxContrast. For example, 50 with a range
        // of 1..3 gives 2.0.
        float newValue = (editor.contrastProgress / 100.0f) * (editor.maxContrast - editor.minContrast) +
                editor.minContrast;
        // This is an exact float comparison, so releasing where the last applied value was starts
        // no new processing.
        if (editor.eyeParams.contrast != newValue)
        {
            editor.eyeParams.contrast = newValue;
            editor.startProcessing();
        }
    }
}
