/*
 * Maps the cheek strength seek bar to cheekBlend, reprocessing only when the user releases the
 * bar.
 */
package com.brirato.niceeyesfree;

import android.widget.SeekBar;

final class CheekStrengthSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final ActivityEditorCheekPaint editor;

    CheekStrengthSeekListener(ActivityEditorCheekPaint _editor) { editor = _editor; }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        editor.blendProgress = progress;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {}

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Progress 0..100 becomes 0.1..about 0.9; for example 50 gives 0.5 * 0.79999995 + 0.1 =
        // 0.5, and an unchanged value skips reprocessing.
        float _value = (editor.blendProgress / 100.0f) * 0.79999995f + 0.1f;
        if (editor.eyeParams.cheekBlend != _value)
        {
            editor.eyeParams.cheekBlend = _value;
            editor.startProcessing();
        }
    }
}
