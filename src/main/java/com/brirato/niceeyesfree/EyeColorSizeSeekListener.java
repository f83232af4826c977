/*
 * Drives the eye colour editor's size slider. Progress is stored on the editor while dragging and
 * turned into eyeParams.eyeSize on release.
 */
package com.brirato.niceeyesfree;

import android.widget.SeekBar;

final class EyeColorSizeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Provides sizeProgress, eyeParams and startProcessing for the eye colour screen.
     */
    final ActivityEditorEyeColor editor;

    EyeColorSizeSeekListener(ActivityEditorEyeColor editor) { this.editor = editor; }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        editor.sizeProgress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Maps progress 0..100 onto 0.7..1.7, so 30 gives 1.0. Refreshes on release, and only when
        // the size changed.
        float _size = (editor.sizeProgress / 100.0f) * 1.0f + 0.7f;
        if (editor.eyeParams.eyeSize != _size)
        {
            editor.eyeParams.eyeSize = _size;
            editor.startProcessing();
        }
    }
}
