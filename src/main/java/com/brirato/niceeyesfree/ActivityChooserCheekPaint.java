/*
 * Lets the user pick a cheek paint image from six tabs, each filled from its own asset folder, and
 * returns the choice to the caller. setupTabs builds parallel path and padlock arrays and hands
 * them to the pager adapter; it runs on every resume and again after a purchase. The selected tab
 * is restored from saved state or preferences in onCreate and written back in onStop and
 * onSaveInstanceState. When an image is chosen, the activity either finishes with that asset or,
 * for a locked image and a non-premium user, starts a purchase first.
 */
package com.brirato.niceeyesfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brirato.vyslib.AssetUtil;
import com.brirato.vyslib.Util;
import com.brirato.vyslib.slidingtabs.ImagePagerAdapter;
import com.brirato.vyslib.slidingtabs.OnImageChosenListener;
import com.brirato.vyslib.slidingtabs.SlidingTabLayout;

public class ActivityChooserCheekPaint extends PremiumActivityBase implements OnImageChosenListener {
    private final String tag = "ActivityChooserCheekPaint";
    int freeTabCount; // number of free images per tab

    SlidingTabLayout tabLayout;
    ImagePagerAdapter pagerAdapter;
    ViewPager pager;
    /**
     * Starting value only: onCreate replaces it with the saved-state or preference value, and
     * onStop and onSaveInstanceState refresh it from the pager.
     */
    private int selectedTab = 1;
    private final int defaultTab = 2;
    private final String assetFolder = "cheekimages";
    private final String[] tabTitles = {"Animals", "Flags","Butterfly","Flowers","Love","Misc"};
    private final String[] tabFolders = {"animals","flags","butterfly","flowers","love","misc"};

    /**
     * Built by setupTabs with one row per tab folder; slot 0 of each row is the clear image and
     * slots 1 onward are the listed files, indexed the same way as the imageNum passed to
     * onImageChosen.
     */
    private String[][] assetPaths;
    /**
     * Parallel to assetPaths: -1 means no padlock, otherwise the value is the drawable id drawn as
     * that slot's lock icon.
     */
    private int[][] lockIconIds;
    String chosenAsset = "";



    public ActivityChooserCheekPaint()
    {
        this.freeTabCount = 5;
    }


    @Override
    protected final int getLayoutId() {
        return com.freelauncher.BeattheBoss.R.layout.activity_choosercheekpaint;
    }



    @Override
    protected final String getLogTag()
    {
        return tag;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate, so they are already set while the base
        // class's onCreate runs.
        adsEnabled = false;
        helpVisible = true;
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved state, such as after a rotation, wins over the stored preference; on a fresh start
        // the preference falls back to defaultTab 2, the Butterfly tab.
        if(savedInstanceState != null)
            selectedTab = savedInstanceState.getInt("tabid");
        else {
            SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getPrefsName(this), MODE_PRIVATE);
            this.selectedTab = prefs.getInt("tabid", this.defaultTab);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Tabs are rebuilt on every resume, so the padlocks follow whatever isPremiumUser returns
        // at that moment.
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
        SharedPreferences.Editor editor = getSharedPreferences(NiceEyesApp.getPrefsName(this), MODE_PRIVATE).edit();
        // Reads the pager before saving; if setupTabs never ran, 0 is stored.
        selectedTab = getCurrentTab();
        editor.putInt("tabid", this.selectedTab);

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
        savedInstanceState.putInt("tabid", selectedTab);
    }


    @Override
    public final void onHelpSelected() {
        Util.showMessage(getString(com.freelauncher.BeattheBoss.R.string.CPTabHelp), 2, this);
    }

    private void setupTabs() {

        String[] extensions = {".jpg",".png"};

        // Set up the adapter with asset paths and padlock ids
        boolean isPremium = isPremiumUser();
        assetPaths = new String[tabFolders.length][];
        lockIconIds = new int[tabFolders.length][];
        for(int i = 0; i < tabFolders.length; i++) {
            // A null listing is treated as an empty folder, which leaves a row holding only the
            // clear slot.
            String[] files = AssetUtil.listAssets(assetFolder + "/" + tabFolders[i], extensions,this);
            int filesLen = 0;
            if(files != null) filesLen = files.length;
            // One extra slot holds the clear image at index 0, so file j lands at index j+1.
            assetPaths[i] = new String[filesLen + 1];
            lockIconIds[i] = new int[filesLen + 1];
            assetPaths[i][0] = assetFolder + "/" + "clear.jpg"; lockIconIds[i][0] = -1; // clear icon with no padlock
            for(int j = 0; j < filesLen; j++) {
                assetPaths[i][j+1] = files[j];
                if(isPremium) {
                    lockIconIds[i][j + 1] = -1;
                }
                else {
                    // Non-premium users get the first freeTabCount files unlocked: with
                    // freeTabCount 5, files 0 to 4 (slots 1 to 5) have no padlock, and slot 6
                    // onward shows ic_cross.
                    if(j < freeTabCount)
                        lockIconIds[i][j + 1] = -1;
                    else
                        lockIconIds[i][j + 1] = com.freelauncher.BeattheBoss.R.drawable.ic_cross;
                }
            }
        }

        // Fragment manager for the custom pager
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        pagerAdapter.titles = tabTitles;
        pagerAdapter.imagePaths = assetPaths;
        pagerAdapter.lockIconIds = lockIconIds;

        // Assigning ViewPager
        pager = (ViewPager) findViewById(com.freelauncher.BeattheBoss.R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new CheekPaintPageListener(this));

        // This lets us apply colors to the Sliding Tab library's current tab thing
        tabLayout = (SlidingTabLayout) findViewById(com.freelauncher.BeattheBoss.R.id.tabs);
        tabLayout.setDistributeEvenly(true); // ensure each tab is the same width

        // Custom tab colors
        tabLayout.setCustomTabColorizer(new CheekPaintTabColors(this));

        // Set tab text color
        tabLayout.setTextColor(com.freelauncher.BeattheBoss.R.color.tabtext);

        // Attaching ViewPager to the tabBar
        tabLayout.setViewPager(pager);

        // Set the current tab
        if(selectedTab >= 0 && selectedTab < tabTitles.length && pager != null)
            pager.setCurrentItem(selectedTab);

        // Help
        final SharedPreferences prefs = getSharedPreferences(NiceEyesApp.getDefaultPrefsName(), MODE_PRIVATE);
        // The flag lives in the default prefs, not the per-app prefs used for the tab; commit
        // writes it synchronously before the snackbar is shown.
        boolean help = prefs.getBoolean("cptabhelp", true);
        if(help)
        {
            // Toggle the flag so help is shown only once
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("cptabhelp", false);
            editor.commit();
            Util.showSnackbar(findViewById(com.freelauncher.BeattheBoss.R.id.root),
                    getString(com.freelauncher.BeattheBoss.R.string.CPTabHelp), true);
        }
    }


    /** Called when an image is selected. */
    @Override
    public final void onImageChosen(int imageNum, int tabNum) {
        int i = tabNum;
        int j = imageNum;
        // imageNum is the slot index in assetPaths[tabNum], so 0 is the clear image and N is file
        // N-1.
        chosenAsset = assetPaths[i][j];

        // Record the chosen tattoo
        NiceEyesApp.recordChoice(context, "ChosenTattoo", chosenAsset, this);

        // If this is a paid asset, then launch purchase dialog
        boolean pick = j > freeTabCount;
        // The test j > freeTabCount matches the padlocks from setupTabs: with 5 free files, slot 6
        // is the first paid one. chosenAsset stays set so that onPurchaseSuccess can finish with
        // it.
        if(!isPremiumUser() && pick)
            launchPurchase(chosenAsset);
        else {
            // Slot 0 returns an empty asset instead of the clear.jpg path.
            if(imageNum > 0)
                finishWithAsset(chosenAsset);
            else
                finishWithAsset(""); // for the clear option
        }

    }


    private void finishWithAsset(String asset) {
        Intent returnIntent = new Intent();
        // The result goes in the paintasset extra, where an empty string stands for the clear
        // option.
        returnIntent.putExtra("paintasset", asset);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    /** Called when the purchase was made successfully. */
    @Override
    protected final void onPurchaseSuccess() {
        super.onPurchaseSuccess();
        // With no pending asset, the tabs are rebuilt on the current page so the padlocks are
        // recomputed from isPremiumUser; otherwise the purchased asset is returned at once.
        if(chosenAsset == null || chosenAsset.equals(""))
        {
            selectedTab = getCurrentTab();
            setupTabs();
        }
        else {
            finishWithAsset(chosenAsset);
        }
    }
}
