/*
 * Editor screen for eye colour that adjusts eye blend and size through two 0..100 seek bars and
 * uses a mode dialog to choose which eyes are affected. It launches a colour chooser with request
 * code 301. The returned set and id are copied into the right, left or both colour pairs in
 * eyeParams, according to eyeMode. When anything differs, the matching eye bitmap is cleared, the
 * choice is logged and editCount grows. Reset restores blend 0.5 and size 1.0, moves the seek bars
 * to match and calls startProcessing.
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
import android.widget.SeekBar;


public class ActivityEditorEyeColor extends ActivityEditorBase
{

	private final String logTag = "ActivityEditorEyeColor";

	@Override
	protected final int getLayoutId()
	{
		return com.freelauncher.BeattheBoss.R.layout.activity_editoreyecolor;
	}

	@Override
	protected final String getLogTag()
	{
		return logTag;
	}

	
	/**
	 * Size spans 0.7 to 1.7, the same range as the cheek editor, so each step is worth 0.01.
	 */
	private final float sizeMin = 0.7f;
	private final float sizeMax = 1.7f;
	int sizeProgress = 0;


	/**
	 * Blend spans 0 to 1, so the progress is simply the blend times 100.
	 */
	private final float blendMin = 0.0f;
	private final float blendMax = 1.0f;
	int blendProgress = 0;


	private final int seekBarMax = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// seek bars map the stored value range onto 0..seekBarMax
		SeekBar sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_blend);
		sb.setMax(seekBarMax);
		// Example: eyeBlend 0.5 gives 0.5 / 1.0 * 100 = 50, and eyeSize 1.0 gives (1.0 - 0.7) /
		// 1.0 * 100 = 30.
		blendProgress = (int)((eyeParams.eyeBlend - blendMin)/(blendMax -blendMin)*(float)seekBarMax);
		sb.setProgress(blendProgress);
		sb.setOnSeekBarChangeListener(new EyeColorStrengthSeekListener(this));
		
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_size);
		sb.setMax(seekBarMax);
		sizeProgress = (int)((eyeParams.eyeSize - sizeMin)/(sizeMax -sizeMin)*(float)seekBarMax);
		sb.setProgress(sizeProgress);
		sb.setOnSeekBarChangeListener(new EyeColorSizeSeekListener(this));

		// The slider panel starts hidden and the floating button shown.
		showSliders(false);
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
	
	public void ButtonColorOnClick (View v)
	{
		// This must match the 301 that onActivityResult tests.
		int req_code = 301;
		Intent i = new Intent(ActivityEditorEyeColor.this, ActivityChooserEyeColor.class);
		startActivityForResult(i, req_code);
	}
	
	public void ButtonSlidersOnClick(View v)
	{
		LinearLayout ll = (LinearLayout) findViewById(com.freelauncher.BeattheBoss.R.id.layout_seekbars);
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
		eyeParams.eyeBlend = 0.5f;
		eyeParams.eyeSize = 1.0f;
		SeekBar sb;
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_blend);
		// This is the same mapping as onCreate, so the bars land on 50 and 30.
		sb.setProgress((int)((eyeParams.eyeBlend - blendMin)/(blendMax -blendMin)*(float)seekBarMax));
		sb = (SeekBar) findViewById(com.freelauncher.BeattheBoss.R.id.seekbar_size);
		sb.setProgress((int)((eyeParams.eyeSize - sizeMin)/(sizeMax -sizeMin)*(float)seekBarMax));

		// One processing run covers both reset values.
		startProcessing();
	}
	
	public void ButtonModeOnClick (View v)
	{
		int checkedItem = eyeParams.eyeMode;
		int color = ContextCompat.getColor(ActivityEditorEyeColor.this, com.freelauncher.BeattheBoss.R.color.accent);

		// The item order matches eyeMode: 0 is both eyes, 1 the right eye, 2 the left eye.
		final String[] items = {getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_botheyes), getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_righteye), getResources().getString(com.freelauncher.BeattheBoss.R.string.mode_lefteye)};
		EyeColorModeDialogListener modeListener = new EyeColorModeDialogListener(this, checkedItem, color);
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(ActivityEditorEyeColor.this);
		builder.setTitle(com.freelauncher.BeattheBoss.R.string.dialog_selectcolormode_title);
		builder.setSingleChoiceItems(items, eyeParams.eyeMode, modeListener);
		builder.setPositiveButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_yes, modeListener);
		builder.setNegativeButton(com.freelauncher.BeattheBoss.R.string.dialog_btn_no, modeListener);
		// The dialog can only be closed through its buttons, and clearing FLAG_DIM_BEHIND leaves
		// the image behind it undimmed.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert.show();
	}

	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 301)
		{
			boolean changed = false;
			if (resultCode == RESULT_OK && data!=null)
			{
				// When the extras are missing, the values fall back to set 1 and id 8.
				Integer eyeSet = data.getIntExtra("eyeset", 1);
				Integer eyeId = data.getIntExtra("eyeid", 8);
				// eyeMode 0 updates both eyes, 1 only the right eye, and 2 only the left eye;
				// index 0 of each pair holds the set and index 1 the id.
				if (eyeParams.eyeMode==0 || eyeParams.eyeMode==1)
				{
					if (eyeParams.rightEyeColor[0] != eyeSet || eyeParams.rightEyeColor[1] != eyeId)
					{
						changed = true;
						// The bitmap is cleared only for an eye whose pair actually changed.
						rightEyeBitmap = null;
						eyeParams.rightEyeColor[0] = eyeSet;
						eyeParams.rightEyeColor[1] = eyeId;
					}
				}
				if (eyeParams.eyeMode==0 || eyeParams.eyeMode==2)
				{
					if (eyeParams.leftEyeColor[0] != eyeSet || eyeParams.leftEyeColor[1] != eyeId)
					{
						changed = true;
						leftEyeBitmap = null;
						eyeParams.leftEyeColor[0] = eyeSet;
						eyeParams.leftEyeColor[1] = eyeId;
					}
				}

				if (changed)
				{
					// The event is logged once per changed result with the chosen set and id, and
					// editCount then grows by one.
					NiceEyesApp.logEvent(tracker, "EyeChosen", "S:" + eyeSet + " ID:" + eyeId, this);
					editCount++;
				}
			}
		}
	}

	
}
