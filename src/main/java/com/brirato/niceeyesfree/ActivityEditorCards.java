/*
 * Card menu shown after a face has been chosen. It reads the image path, the eye points and a
 * sample flag from its intent. It builds a vertical list with three editor cards, an upgrade card
 * for non-premium users, and one card per entry of the parallel app arrays. The static helpers
 * start the matching editor with the same extras, or go back home, for use by listener classes.
 * refreshContent rebuilds the list, and the home action asks for confirmation first.
 */
package com.brirato.niceeyesfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.slidingtabs.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityEditorCards extends PremiumActivityBase
{
	// ############################
	@Override protected final String getLogTag() { return "ActivityEditorCards"; }
	
	// ############################
	@Override protected final int getLayoutId() { return R.layout.activity_editorcards; }
	private final String tag = "ActivityEditorCards";
	private RecyclerItemClickListener touchListener;

	// ############################
	List<CardEntry> cardItems;
	
	/**
	 * These arrays are parallel: index i in each describes the same app. The card loop counts by
	 * cardUrls.length, so each array needs at least that many entries (seven here).
	 */
	final int[] cardTitles = {
			R.string.app_name_nicehair,
			R.string.app_name_eyestudio,
			R.string.app_name_faceswap,
			R.string.app_name_animalfaces,
			R.string.app_name_tinyplanet,
			R.string.app_name_facefun,
			R.string.app_name_toastart};
	final private int[] cardDescs = {
			R.string.app_desc_nicehair,
			R.string.app_desc_eyestudio,
			R.string.app_desc_faceswap,
			R.string.app_desc_animalfaces,
			R.string.app_desc_tinyplanet,
			R.string.app_desc_facefun,
			R.string.app_desc_toastart};
	final int[] cardUrls = {
			R.string.app_url_nicehair,
			R.string.app_url_eyestudio,
			R.string.app_url_faceswap,
			R.string.app_url_animalfaces,
			R.string.app_url_tinyplanet,
			R.string.app_url_facefun,
			R.string.app_url_toastart};
	final private int[] cardIcons = {
			R.drawable.ic_launcher_nh,
			R.drawable.ic_launcher_es,
			R.drawable.ic_launcher_fs,
			R.drawable.ic_launcher_af,
			R.drawable.ic_launcher_tp,
			R.drawable.ic_launcher_ff,
			R.drawable.ic_launcher_ta};
	final int[] cardAdIcons = {
			R.drawable.ad_nh,
			R.drawable.ad_es,
			R.drawable.ad_fs,
			R.drawable.ad_af,
			R.drawable.ad_tp,
			R.drawable.ad_ff,
			R.drawable.ad_ta};
	
	/**
	 * App card i gets requestCardBase + i, so the seven app cards use 9005 to 9011. The first one
	 * shares its value with requestCardBase.
	 */
	static final int requestEyeColor = 9001;
	static final int requestBackground = 9002;
	static final int requestCheekPaint = 9003;
	static final int requestUpgrade = 9004;
	static final int requestCardBase = 9005;
	
	// ############################
	String imageFilePath;
	EyePoints eyePoints;
	boolean useSample;
	
	
	// ############################
	// ############################
	// EDITOR NAVIGATION
	
	static void openEyeColorEditor(ActivityEditorCards cards)
	{
		NiceEyesApp.trackEvent(cards.tracker, "Card", "EyeColor", cards);
		// The extra keys match the ones ActivityEditorBase reads in onCreate.
		Intent intent = new Intent(cards, ActivityEditorEyeColor.class);
		intent.putExtra("iin_imfile", cards.imageFilePath);
		intent.putExtra("iin_eyepts", cards.eyePoints);
		cards.startActivity(intent);
	}// openEyeColorEditor
	
	
	static void openBackgroundEditor(ActivityEditorCards cards)
	{
		NiceEyesApp.trackEvent(cards.tracker, "Card", "Background", cards);
		Intent intent = new Intent(cards, ActivityEditorBackground.class);
		intent.putExtra("iin_imfile", cards.imageFilePath);
		intent.putExtra("iin_eyepts", cards.eyePoints);
		cards.startActivity(intent);
	}// openBackgroundEditor
	
	
	static void openCheekPaintEditor(ActivityEditorCards cards)
	{
		NiceEyesApp.trackEvent(cards.tracker, "Card", "CheekPaint", cards);
		Intent intent = new Intent(cards, ActivityEditorCheekPaint.class);
		intent.putExtra("iin_imfile", cards.imageFilePath);
		intent.putExtra("iin_eyepts", cards.eyePoints);
		cards.startActivity(intent);
	}// openCheekPaintEditor
	
	
	static void goHome(ActivityEditorCards cards)
	{
		Intent intent = new Intent(cards, ActivityHome.class);
		// With these flags, an existing home activity is brought to the top and the activities
		// above it are removed; this screen is then finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cards.startActivity(intent);
		cards.finish();
	}// goHome
	
	
	// ############################
	// ############################
	// OVERRIDDEN ACTIVITY FUNCTONS
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// ############################
		homeVisible = true;
		emailVisible = true;
    	loveAppVisible = true;
		
        super.onCreate(savedInstanceState);
        
        // ############################
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // ############################
        setupCardList();
        
        // ############################
		final Intent launchingIntent = getIntent();
		eyePoints = launchingIntent.getParcelableExtra("iin_eyepts");
		useSample = launchingIntent.getBooleanExtra("iin_sample", false);
	    imageFilePath = launchingIntent.getStringExtra("iin_imfile");
		// An empty path is treated like a missing one and only reported.
		if (imageFilePath == null || imageFilePath.isEmpty())
			NiceEyesApp.reportException(tracker, "IntentNullImFile", this);
		if (eyePoints == null)
			NiceEyesApp.reportException(tracker, "IntentNullEyePts", this);


    }// onCreate


    @Override
	public void onPause()
    {
        super.onPause();
    }// onPause
    
    
    @Override
	public void onResume()
    {
    	super.onResume();
    }// onResume
    
    
    @Override
	public void onDestroy()
    {
        super.onDestroy();
    }// onDestroy
    
    
    // ############################
    // ############################
    // CARD LIST FUNCTIONS
    
    private void setupCardList()
    {
    	// ############################
    	final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cardList);
    	// Without the RecyclerView nothing is built, and cardItems keeps its previous value.
    	if (recyclerView != null)
    	{
    		recyclerView.setHasFixedSize(true);
			LinearLayoutManager llm = new LinearLayoutManager(this);
			llm.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(llm);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			
			// A fresh list is built on each call: 11 cards for non-premium users (3 + upgrade + 7)
			// and 10 for premium users.
			cardItems = new ArrayList<>();
			
			int adColor = ContextCompat.getColor(this, R.color.adcard_bg);
			// "#00000000" parses as fully transparent, so editor cards have no tinted background.
			int premColor = Color.parseColor("#00000000");
			int upgradeColor = Color.parseColor("#FFFFFFCC");
			
			CardEntry ces = new CardEntry(
					getString(R.string.CardTitle_EyeColor),
					getString(R.string.CardDesc_EyeColor),
					R.drawable.card_eyecolor, false, premColor, requestEyeColor);
			cardItems.add(ces);
			
			ces = new CardEntry(
					getString(R.string.CardTitle_Background),
					getString(R.string.CardDesc_Background),
					R.drawable.card_background, false, premColor, requestBackground);
			cardItems.add(ces);
			
			ces = new CardEntry(
					getString(R.string.CardTitle_FacePaint),
                    getString(R.string.CardDesc_FacePaint),
					R.drawable.card_tattoo, false, premColor, requestCheekPaint);
			cardItems.add(ces);
			
			if (!isPremiumUser())
			{
				ces = new CardEntry(
						getString(R.string.CardTitle_Upgrade),
						getString(R.string.CardDesc_Upgrade),
						R.drawable.card_upgrade,
						false, upgradeColor, requestUpgrade);
				cardItems.add(ces);
			}
			
			int cardCount = cardUrls.length;
			for (int i = 0; i < cardCount; i ++)
			{
				ces = new CardEntry(
						getString(cardTitles[i]),
                        getString(cardDescs[i]),
						cardIcons[i], true, adColor, requestCardBase + i);
				cardItems.add(ces);
			}
			
			CardAdapter ca = new CardAdapter(cardItems);
			recyclerView.setAdapter(ca);
			
			// touch listener for card clicks, in place of the one of the last build
			recyclerView.removeOnItemTouchListener(touchListener);
			touchListener = new RecyclerItemClickListener(this, new EditorCardsTabListener(this));
			recyclerView.addOnItemTouchListener(touchListener);
    	}
    }// setupCardList


	
	@Override protected final void refreshContent()
	{
		setupCardList();
	}// refreshContent


	/**
	 * Logs the tap under the app name and shows that app's ad image, with the package handed to
	 * the dialog listener.
	 */
	final void showDownloadDialog(String appName, String appPackage, int adImageResource)
	{
		// ############################
		NiceEyesApp.trackEvent(tracker, "Card", appName, this);

		CardsDownloadDialogListener dialogListener = new CardsDownloadDialogListener(this, appPackage);
		AlertDialog.Builder settingsDB = new AlertDialog.Builder(this);

		LayoutInflater ili = LayoutInflater.from(this);
		View dialogView = ili.inflate(R.layout.dialog_downloadapp, null);

		ImageView imv = (ImageView) dialogView.findViewById(R.id.imageView);
		imv.setImageResource(adImageResource);
		settingsDB.setView(dialogView);

		settingsDB.setTitle(appName);

		// Both buttons report to the same listener, which gets the package name.
		settingsDB.setNegativeButton(R.string.dialog_btn_cancel, dialogListener);
		settingsDB.setPositiveButton(R.string.dialog_btn_download, dialogListener);

		settingsDB.create().show();
	}// showDownloadDialog
    
    
    // ############################
    // ############################
    // PREMIUM INTERFACE FUNCTIONS
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    boolean result;

	    switch (item.getItemId())
	    {
	    	// The up arrow just finishes this screen, returning to the previous one.
	    	case android.R.id.home:
			{
				finish();
				result = true;
				break;
			}

	        default:
	        {
	        	result = super.onOptionsItemSelected(item);
	        	break;
	        }
	    }
	    
	    return result;
	}// onOptionsItemSelected
	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}// onBackPressed

	
	/**
	 * Home asks for confirmation first; both answers go to CardsHomeDialogListener.
	 */
	@Override
	public final void onHomeSelected()
	{
		final CardsHomeDialogListener dialogListener = new CardsHomeDialogListener(this);
		final AlertDialog.Builder settingsDB = new AlertDialog.Builder(this);
	    settingsDB.setMessage(R.string.dialog_msg_gohome).setPositiveButton(R.string.dialog_btn_yes, dialogListener);
	    settingsDB.setTitle(R.string.dialog_title_gohome);
	    settingsDB.setNegativeButton(R.string.dialog_btn_no, dialogListener);
	    settingsDB.create().show();
	}// onHomeSelected
}
