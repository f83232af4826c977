/*
 * Maps the eye colour strength seek bar to eyeBlend, reprocessing only when the user releases the
 * bar.
 */
package com.brirato.niceeyesfree;

import android.widget.SeekBar;

final class EyeColorStrengthSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final ActivityEditorEyeColor editor;

    EyeColorStrengthSeekListener(ActivityEditorEyeColor editor) { this.editor = editor; }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        editor.blendProgress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress 0..100 maps straight to 0.0..1.0, so 40 gives 0.4; an unchanged value skips
        // reprocessing.
        float _value = (editor.blendProgress / 100.0f) * 1.0f + 0.0f;
        if (editor.eyeParams.eyeBlend != _value)
        {
            editor.eyeParams.eyeBlend = _value;
            editor.startProcessing();
        }
    }
}
