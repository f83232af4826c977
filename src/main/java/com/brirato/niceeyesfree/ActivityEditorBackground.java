/*
 * Editor screen for adjusting the background of the eye image through eyeParams, which comes from
 * the base class. Two seek bars map brightness and contrast linearly onto a 0 to 100 progress
 * scale, and change listeners handle what the user drags. A floating button and the sliders panel
 * take turns being visible. A single-choice dialog picks the background filter, and reset restores
 * neutral values before calling startProcessing.
 */
package com.brirato.niceeyesfree;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;


public class ActivityEditorBackground extends ActivityEditorBase {
    private final String tag = "ActivityEditorBackground";


    @Override
    protected final int getLayoutId(){
        return com.freelauncher.BeattheBoss.R.layout.activity_editorbackground;
    }


    @Override
    protected final String getLogTag() {
        return tag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seek bars
        SeekBar seekbar = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_brightness);
        seekbar.setMax(maxProgress);
        // Maps the value linearly into 0..maxProgress: brightness 0.0 gives (0 + 0.25) / 0.5 * 100
        // = 50, the midpoint, and the int cast truncates any fraction.
        brightnessProgress = (int)((eyeParams.brightness - minBrightness) / (maxBrightness - minBrightness) * maxProgress);
        seekbar.setProgress(brightnessProgress);
        seekbar.setOnSeekBarChangeListener(new BackgroundBrightnessSeekListener(this));
        seekbar = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_contrast);
        seekbar.setMax(maxProgress);
        // Same mapping over 0.25..1.75: contrast 1.0 gives 0.75 / 1.5 * 100 = 50, and 1.2 gives
        // 63.33, truncated to 63.
        contrastProgress = (int)((eyeParams.contrast - minContrast) / (maxContrast - minContrast) * maxProgress);
        seekbar.setProgress(contrastProgress);
        seekbar.setOnSeekBarChangeListener(new BackgroundContrastSeekListener(this));

        // Starts with the sliders hidden and the floating button shown.
        showSliders(false);
    }


    /**
     * Exactly one of the sliders panel and the floating button is visible at a time; a view that
     * is not found is skipped.
     */
    private void showSliders(boolean show){
        int seekbar = View.GONE;
        int fab = View.VISIBLE;
        if(show) {
            seekbar = View.VISIBLE;
            fab = View.GONE;
        }

        // Show seekbars
        LinearLayout layout = (LinearLayout) findViewById(com.freelauncher.BeattheBoss.R.id.layout_seekbars);
        if(layout != null)
            layout.setVisibility(seekbar);

        // Show floating button
        FloatingActionButton fabBtn = (FloatingActionButton) findViewById(com.freelauncher.BeattheBoss.R.id.buttonFloating);
        if(fabBtn != null)
            fabBtn.setVisibility(fab);
    }


    /** Seekbar ranges and positions. */
    float minBrightness = -.25f; float maxBrightness = 0.25f; int brightnessProgress = 0;
    /**
     * These ranges place both the initial bar positions and the reset positions, so changing them
     * moves where the neutral values 0.0 and 1.0 fall on the bars.
     */
    float minContrast = 0.25f; float maxContrast = 1.75f; int contrastProgress = 0;
    private final int maxProgress = 100;

    /** Handle background button click. */
    public void ButtonBackgroundOnClick(View v) {

        // Check current state
        int i = eyeParams.filter;
        String[] s = {getResources().getString(com.freelauncher.BeattheBoss.R.string.bg_color),
                getResources().getString(com.freelauncher.BeattheBoss.R.string.bg_grey),
                getResources().getString(com.freelauncher.BeattheBoss.R.string.bg_sepia)};

        // Build and show dialog
        BackgroundDialogListener listener = new BackgroundDialogListener(this, i);
        AlertDialog.Builder dlgSel = new AlertDialog.Builder(this);
        dlgSel.setTitle(com.freelauncher.BeattheBoss.R.string.dialog_selectbg_title);
        // Preselects the current filter, so eyeParams.filter should be 0, 1 or 2 to match the
        // color, grey and sepia entries; the listener also receives that starting value.
        dlgSel.setSingleChoiceItems(s, eyeParams.filter, listener);
        dlgSel.setPositiveButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_yes, listener);
        dlgSel.setNegativeButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_no, listener);
        // A back press or an outside tap does not close it; only the yes or no button does.
        dlgSel.setCancelable(false);
        AlertDialog alert = dlgSel.create();
        // Clearing the dim flag keeps the image behind the dialog at full brightness while the
        // user chooses.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alert.show();
    }


    /** Handle reset button click. */
    public void ButtonResetSlidersOnClick(View v) {
        // Under the mappings above, both neutral values sit at progress 50; startProcessing is
        // then called with the reset values.
        eyeParams.brightness = 0.0f;
        eyeParams.contrast = 1.0f;
        SeekBar seekbar = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_brightness);
        seekbar.setProgress((int)((eyeParams.brightness - minBrightness) / (maxBrightness - minBrightness) * maxProgress));
        seekbar = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_contrast);
        seekbar.setProgress((int)((eyeParams.contrast - minContrast) / (maxContrast - minContrast) * maxProgress));
        startProcessing();
    }


    /** Handle button to toggle sliders and floating button. */
    public void ButtonSlidersOnClick(View v) {
        LinearLayout layout = (LinearLayout) findViewById(com.freelauncher.BeattheBoss.R.id.layout_seekbars);
        if(layout != null)
        {
            // Toggles based on the panel's current visibility, and does nothing if the panel view
            // is missing.
            if(layout.getVisibility() == View.VISIBLE)
                showSliders(false);
            else
                showSliders(true);
        }
    }
}
