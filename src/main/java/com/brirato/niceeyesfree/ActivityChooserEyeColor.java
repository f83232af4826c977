package com.brirato.niceeyesfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brirato.niceeyesfree.imagechooser.OnImageSelectedListener;
import com.brirato.niceeyesfree.imagechooser.TabPagerAdapter;
import com.brirato.vyslib.Util;
import com.brirato.vyslib.slidingtabs.SlidingTabLayout;

/** This is the activity for choosing eye colors. */
public class ActivityChooserEyeColor extends PremiumActivityBase implements OnImageSelectedListener {
    private final String tag = "ActivityEyeChooser";
    private final String tabIdKey = "tabid";

    SlidingTabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    ViewPager pager;
    /**
     * Replaced in onCreate by the saved state, or by the stored preference with defaultTab as
     * fallback.
     */
    private int selectedTab = 1;
    private final int defaultTab = 1;


    @Override
    protected final int getLayoutId() {
        return com.freelauncher.BeattheBoss.R.layout.activity_choosereyecolor;
    }



    @Override
    protected final String getLogTag()
    {
        return tag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adsEnabled = false;
        helpVisible = true;
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(savedInstanceState != null)
            selectedTab = savedInstanceState.getInt(tabIdKey);
        else {
            SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getPrefsName(this), MODE_PRIVATE);
            this.selectedTab = prefs.getInt(tabIdKey, this.defaultTab);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebuilds the adapter on every resume, so the premium flag passed to it stays current.
        setupTabs();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onStop()
    {
        // Save current tab
        selectedTab = getCurrentTab();
        SharedPreferences.Editor editor = getSharedPreferences(NiceEyesApp.getPrefsName(this), MODE_PRIVATE).edit();
        editor.putInt(tabIdKey, this.selectedTab);

        // Apply the edits!
        editor.apply();
        super.onStop();
    }


    /**
     * Called when the activity will be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns the pager's current page, or 0 before setupTabs has created the pager.
     */
    private int getCurrentTab() {
        int currentTab = 0;
        if(pager != null)
            currentTab = pager.getCurrentItem();
        return currentTab;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current tab
        super.onSaveInstanceState(savedInstanceState);
        selectedTab = getCurrentTab();
        savedInstanceState.putInt(tabIdKey, this.selectedTab);
    }


    @Override
    public final void onHelpSelected() {
        Util.showMessage(getString(com.freelauncher.BeattheBoss.R.string.ECTabHelp), 2, this);
    }

    private void setupTabs() {
        boolean isPremium = isPremiumUser();

        // Fragment manager for the custom pager
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Premium users see no flagged entries.
        pagerAdapter.premiumUser = isPremium;

        // Assigning ViewPager
        pager = (ViewPager) findViewById(com.freelauncher.BeattheBoss.R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new EyeColorPageListener(this));

        // This lets us apply colors to the Sliding Tab library's current tab thing
        tabLayout = (SlidingTabLayout) findViewById(com.freelauncher.BeattheBoss.R.id.tabs);
        tabLayout.setDistributeEvenly(true); // ensure each tab is the same width

        // Custom tab colors
        tabLayout.setCustomTabColorizer(new EyeColorTabColors(this));

        // Set the tab color for text
        tabLayout.setTextColor(com.freelauncher.BeattheBoss.R.color.tabtext);

        // Attaching ViewPager to the tabBar
        tabLayout.setViewPager(pager);

        // Set the current tab
        if(selectedTab >= 0 && selectedTab < EyeDatabase.categoryNames.length && pager != null)
            pager.setCurrentItem(selectedTab);

        // Help
        final SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getDefaultPrefsName(), MODE_PRIVATE);
        boolean help = prefs.getBoolean("ectabhelp", true);
        if(help)
        {
            // Toggle the flag so help is shown only once
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ectabhelp", false);
            editor.commit();
            Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root),
                    getString(com.freelauncher.BeattheBoss.R.string.ECTabHelp), true);
        }
    }


    /** Called when an image is selected. */
    @Override
    public final void onImageSelected(int imageNum, int tabNum) {

        // Stored before the lock check so that onPurchaseSuccess can return this eye once the
        // purchase completes.
        chosenSet = tabNum;
        chosenEye = imageNum;

        // An eye is locked only when EyeDatabase flags it and the user is not premium. The
        // purchase is tagged as "Eye:set:eye", for example "Eye:2:7".
        boolean olock = (new EyeDatabase().isFlagged(chosenSet, chosenEye) && !isPremiumUser()) ? true : false;
        if(olock)
            launchPurchase("Eye:" + chosenSet + ":" + chosenEye);
        else{
            finishWithEye(chosenSet, chosenEye);
        }
    }

    /**
     * -1 means no eye has been chosen yet. onPurchaseSuccess relies on this value.
     */
    private int chosenSet = -1;
    private int chosenEye = -1;
    private void finishWithEye(int eyeSetNum, int eyeNum) {

        Intent returnIntent = new Intent();
        // The caller reads the result through the "eyeset" and "eyeid" extras.
        returnIntent.putExtra("eyeset", eyeSetNum);
        returnIntent.putExtra("eyeid", eyeNum);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    /** Called when the purchase was made successfully. */
    @Override
    protected final void onPurchaseSuccess() {
        super.onPurchaseSuccess();

        // If an eye was chosen, it is returned. Otherwise the tabs are rebuilt on the same page
        // with the new premium flag.
        if(chosenSet >= 0 && chosenEye >= 0)
            finishWithEye(chosenSet, chosenEye);
        else{
            selectedTab = getCurrentTab();
            setupTabs();
        }
    }
}
