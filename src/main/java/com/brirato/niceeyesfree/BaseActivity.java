/*
 * Gives each screen a common setup and options menu. onCreate fills context, logTag and tracker,
 * then sets the subclass layout. The menu handler sends help and home to overridable hooks, while
 * email, rating and more apps open outside targets.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.Util;

/**
 * Base of every screen: sets the screen's layout and tracker, and shows the options menu items
 * that the subclass's flags ask for. The flags are set before super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	protected String tracker;
	protected String logTag;
	protected Context context;
	/**
	 * The menu flags are read in onCreateOptionsMenu and all default to false, so a subclass that
	 * sets none shows no option items.
	 */
	protected boolean adsEnabled, helpVisible, homeVisible, emailVisible, loveAppVisible, moreAppsVisible;

	protected abstract int getLayoutId();

	protected abstract String getLogTag();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		logTag = getLogTag();
		// The tracker is the log tag string NiceEyesApp gives for the app scope, and the cast
		// requires the application to be a NiceEyesApp.
		tracker = ((NiceEyesApp) getApplication()).getTracker(TrackerScope.APP_TRACKER);
		setContentView(getLayoutId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Every item is inflated, then shown or hidden by its flag, so the menu resource must
		// contain all five ids.
		getMenuInflater().inflate(R.menu.menu_options, menu);
		menu.findItem(R.id.action_help).setVisible(helpVisible);
		menu.findItem(R.id.action_home).setVisible(homeVisible);
		menu.findItem(R.id.action_email).setVisible(emailVisible);
		menu.findItem(R.id.action_loveapp).setVisible(loveAppVisible);
		menu.findItem(R.id.action_moreapps).setVisible(moreAppsVisible);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final int id = item.getItemId();
		// Email opens a chooser over a mailto address taken from resources, and rating opens the
		// store page for this package. Ids not listed go to the superclass.
		if (id == R.id.action_help)
			onHelpSelected();
		else if (id == R.id.action_home)
			onHomeSelected();
		else if (id == R.id.action_email)
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
					Uri.parse("mailto:" + getString(R.string.email_address))), getString(R.string.menu_email)));
		else if (id == R.id.action_loveapp)
			Util.openLink(this, "market://details?id=" + getPackageName());
		else if (id == R.id.action_moreapps)
			Util.openLink(this, getString(R.string.url_moreapps));
		// The up arrow closes the screen, so the one below keeps its extras and state.
		else if (id == android.R.id.home)
			finish();
		else
			return super.onOptionsItemSelected(item);
		// Returning true marks the item as handled.
		return true;
	}

	/**
	 * The help and home hooks are empty here, so subclasses that show those items override them.
	 */
	public void onHelpSelected() {}

	public void onHomeSelected() {}
}
