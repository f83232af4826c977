/*
 * Editor screen for cheek paint that edits the cheek blend, size, blend mode and target cheeks
 * held in eyeParams. On creation it maps the stored blend and size onto two 0..100 seek bars with
 * their listeners, checks the blend-mode radio, and hides the slider panel behind the floating
 * button. Button handlers open a cheek-mode dialog, launch a paint chooser with request code
 * 30921, or reset the sliders. onActivityResult writes the chosen asset to the cheeks that
 * cheekMode selects and bumps editCount, while resets and real blend-mode changes call
 * startProcessing.
 */
package com.brirato.niceeyesfree;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;


public class ActivityEditorCheekPaint extends ActivityEditorBase
{

	private final String logTag = "ActivityEditorCheekPaint";

	@Override
	protected final int getLayoutId()
	{
		return com.freelauncher.BeattheBoss.R.layout.activity_editorcheekpaint;
	}

	@Override
	protected final String getLogTag()
	{
		return logTag;
	}

	/**
	 * Stored cheek size spans 0.7 to 1.7, so each of the 100 seek bar steps is worth 0.01.
	 */
	private final float sizeMin = 0.7f;
	private final float sizeMax = 1.7f;
	int sizeProgress = 0;
	/**
	 * Blend spans 0.1 to 0.9, so one seek bar step is worth 0.008.
	 */
	private final float blendMin = 0.1f;
	private final float blendMax = 0.9f;
	int blendProgress = 0;

	private final int seekBarMax = 100;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set to true on every creation, whatever value eyeParams held before.
		eyeParams.tattooEnabled = true;
		
		checkBlendModeRadio();
		
		// seek bars map the stored value range onto 0..seekBarMax
		SeekBar sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_blend);
		sb.setMax(seekBarMax);
		// Example: cheekBlend 0.5 gives (0.5 - 0.1) / 0.8 * 100 = 50, and the int cast drops any
		// fraction.
		blendProgress = (int)((eyeParams.cheekBlend - blendMin)/(blendMax -blendMin)*(float)seekBarMax);
		sb.setProgress(blendProgress);
		sb.setOnSeekBarChangeListener(new CheekStrengthSeekListener(this));
		
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_size);
		sb.setMax(seekBarMax);
		// Example: cheekSize 1.0 gives (1.0 - 0.7) / 1.0 * 100 = 30.
		sizeProgress = (int)((eyeParams.cheekSize - sizeMin)/(sizeMax -sizeMin)*(float)seekBarMax);
		sb.setProgress(sizeProgress);
		sb.setOnSeekBarChangeListener(new CheekSizeSeekListener(this));
		
		// The panel starts hidden and the floating button visible, and ButtonSlidersOnClick
		// switches between the two states.
		showSliders(false);
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	}
	
	// checks the radio button of the current blend mode
	private void checkBlendModeRadio()
	{
		RadioButton rb = null;
		// Only modes 0 and 1 have radio buttons, so any other value leaves both radios unchanged.
		switch (eyeParams.cheekBlendMode)
		{
			case 0: rb = (RadioButton)findViewById(com.freelauncher.BeattheBoss.R.id.radiobutton_overlay); break;
			case 1: rb = (RadioButton)findViewById(com.freelauncher.BeattheBoss.R.id.radiobutton_merge); break;
		}
		if (rb!=null)
			rb.setChecked(true);
	}
	
	// shows either the slider panel or the floating button
	private void showSliders(boolean show)
	{
		int seekbarVisibility = View.GONE, fabVisibility = View.VISIBLE;
		if (show)
		{	
			seekbarVisibility = View.VISIBLE;
			fabVisibility = View.GONE;
		}
		
		LinearLayout ll = (LinearLayout) findViewById(com.freelauncher.BeattheBoss.R.id.layout_seekbars);
		if (ll!=null)
			ll.setVisibility(seekbarVisibility);

		FloatingActionButton fab = (FloatingActionButton) findViewById(com.freelauncher.BeattheBoss.R.id.buttonFloating);
		if (fab!=null)
			fab.setVisibility(fabVisibility);
	}

	public void ButtonImageOnClick(View v)
	{
		Intent i = new Intent(ActivityEditorCheekPaint.this, ActivityChooserCheekPaint.class);
		// 30921 is the request code onActivityResult tests to recognise this chooser's result.
		startActivityForResult(i, 30921);
	}
	
	public void ButtonSlidersOnClick(View v)
	{
		LinearLayout ll = (LinearLayout) findViewById(com.freelauncher.BeattheBoss.R.id.layout_seekbars);
		// When the layout has no seek bar panel, the click does nothing.
		if (ll!=null)
		{
			if (ll.getVisibility()==View.VISIBLE)
				showSliders(false);
				else
				showSliders(true);
		}
	}
	
	public void ButtonResetSlidersOnClick(View v)
	{
		eyeParams.cheekBlend = 0.5f;
		eyeParams.cheekSize = 1.0f;
		// Mode 1 is the merge radio button, which checkBlendModeRadio checks below.
		eyeParams.cheekBlendMode = 1;
		SeekBar sb;
		
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_blend);
		// The seek bars use the same mapping as onCreate, so the blend bar lands on 50 and the
		// size bar on 30.
		sb.setProgress((int)((eyeParams.cheekBlend - blendMin)/(blendMax -blendMin)*(float)seekBarMax));
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_size);
		sb.setProgress((int)((eyeParams.cheekSize - sizeMin)/(sizeMax -sizeMin)*(float)seekBarMax));
		
		checkBlendModeRadio();
		// A single startProcessing call covers all three reset values.
		startProcessing();
	}
	
	public void ButtonModeOnClick (View v)
	{
		int checkedItem = eyeParams.cheekMode;
		int color = ContextCompat.getColor(ActivityEditorCheekPaint.this, com.freelauncher.BeattheBoss.R.color.accent);

		final String[] items = {getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_bothcheeks), getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_rightcheek), getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_leftcheek)};
		// One listener handles the list choice and both buttons, and it receives the mode and
		// accent colour current when the dialog opens.
		CheekModeDialogListener modeListener = new CheekModeDialogListener(this, checkedItem, color);
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(ActivityEditorCheekPaint.this);
		builder.setTitle(com.freelauncher.BeattheBoss.R.string.dialog_selecttattoomode_title);
		// The list order matches the cheekMode values used in onActivityResult: 0 is both cheeks,
		// 1 the right cheek, 2 the left cheek.
		builder.setSingleChoiceItems(items, eyeParams.cheekMode, modeListener);
		builder.setPositiveButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_yes, modeListener);
		builder.setNegativeButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_no, modeListener);
		// Because the dialog is not cancelable, it closes only through its buttons, and clearing
		// FLAG_DIM_BEHIND keeps the image behind it undimmed.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert.show();
	}

	public void radioBlendModeOnClick(View view)
	{
		// Uncheck events are ignored, so only the newly checked button sets the mode.
		boolean checked = ((RadioButton) view).isChecked();
        if (checked)
        {
        	int checkedId = eyeParams.cheekBlendMode;
            switch(view.getId())
            {
        		case com.freelauncher.BeattheBoss.R.id.radiobutton_overlay: eyeParams.cheekBlendMode = 0; break;
        		case com.freelauncher.BeattheBoss.R.id.radiobutton_merge: eyeParams.cheekBlendMode = 1; break;
            }
            // Reprocessing runs only when the mode actually changed. A repeated click on the
            // checked button does nothing more.
            if (checkedId != eyeParams.cheekBlendMode)
        	startProcessing();
        }
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 30921)
		{
			if (resultCode == RESULT_OK && data!=null)
			{
				boolean changed = false;
				String cheekAssetName = data.getStringExtra("paintasset");
				// cheekMode 0 updates both cheeks, 1 updates only the right cheek, and 2 updates
				// only the left cheek.
				if (eyeParams.cheekMode==0 || eyeParams.cheekMode==1)
				{
					if (!eyeParams.rightCheekPaint.equals(cheekAssetName))
					{
						eyeParams.rightCheekPaint = cheekAssetName;
						// A side's overlay bitmap is dropped only when its asset name differs, so
						// choosing the current paint again keeps the bitmap.
						rightOverlayBitmap = null;
						changed = true;
					}
				}
				if (eyeParams.cheekMode==0 || eyeParams.cheekMode==2)
				{
					if (!eyeParams.leftCheekPaint.equals(cheekAssetName))
					{
						eyeParams.leftCheekPaint = cheekAssetName;
						leftOverlayBitmap = null;
						changed = true;
					}
				}

				if (changed)
				{
					// editCount rises by one for each result that changed anything, even when both
					// cheeks changed.
					editCount++;
				}

			}
		}
	}
	
}
