/*
 * Keeps a premium flag for the screen. onCreate reads the last stored value, then starts billing
 * setup with an IapSetupListener, and keeps an IapQueryListener for the inventory answer.
 * launchPurchase asks the user first, while showUpgrade goes straight to onNotPremiumDialogYes,
 * which logs the source and starts the purchase flow with IapPurchaseListener. Subclasses react to
 * a successful purchase through refreshContent.
 */
package com.brirato.niceeyesfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.freelauncher.BeattheBoss.R;
import com.brirato.vyslib.billing.BillingHelper;
import com.brirato.vyslib.billing.QueryFinishedListener;

/**
 * Base of the screens that know the premium status. The status is kept in the preferences and
 * refreshed from the billing service's inventory on every start; a purchase goes through the
 * not-premium dialog or straight from an upgrade button.
 */
public abstract class PremiumActivityBase extends BaseActivity
{
	private static final String premiumKey = "premium_user";
	private static final String premiumSku = "premium_user";
	private static final int purchaseRequestCode = 10001;

	/**
	 * The cached status; savePremiumKeys writes it back under the shared preferences name.
	 */
	boolean premiumUser = false;
	BillingHelper billingHelper = null;
	QueryFinishedListener billingCallback = null;
	/**
	 * Where the purchase was started from, kept only for the log events.
	 */
	String purchaseSource = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The stored value defaults to false when no key is present, so the screen starts as
		// non-premium.
		premiumUser = getPremiumPrefs().getBoolean(premiumKey, false);
		billingCallback = new IapQueryListener(this);
		billingHelper = new BillingHelper(this, null);
		billingHelper.startSetup(new IapSetupListener(this));
	}

	@Override
	protected void onDestroy()
	{
		if (billingHelper != null)
			billingHelper.dispose();
		// Nulling the helper turns later purchase starts into no-ops through the null check.
		billingHelper = null;
		super.onDestroy();
	}

	private SharedPreferences getPremiumPrefs()
	{
		return getSharedPreferences(NiceEyesApp.getPrefsName(this), Context.MODE_PRIVATE);
	}

	final boolean isPremiumUser()
	{
		return premiumUser;
	}

	final void savePremiumKeys()
	{
		getPremiumPrefs().edit().putBoolean(premiumKey, premiumUser).apply();
	}

	/** Drops the stored status, so only the inventory just read decides it. */
	final void clearBroadcastKey()
	{
		getPremiumPrefs().edit().remove(premiumKey).apply();
	}

	/** Asks a non-premium user whether to upgrade; Yes starts the purchase. */
	final void launchPurchase(String source)
	{
		purchaseSource = source;
		final DialogClickListener listener = new DialogClickListener(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_notpremium);
		builder.setMessage(R.string.dialog_msg_notpremium);
		builder.setPositiveButton(R.string.dialog_btn_yes, listener);
		builder.setNegativeButton(R.string.dialog_btn_no, listener);
		builder.create().show();
	}

	/** Starts the purchase at once, as the upgrade buttons do. */
	final void showUpgrade(String source)
	{
		purchaseSource = source;
		onNotPremiumDialogYes();
	}

	final void onNotPremiumDialogYes()
	{
		NiceEyesApp.logEventValue("IAP", "PurchaseStart", purchaseSource, this);
		// Once the helper is gone after onDestroy, the flow is skipped but the start is still
		// logged.
		if (billingHelper != null)
			billingHelper.launchPurchaseFlow(this, premiumSku, purchaseRequestCode, new IapPurchaseListener(this));
	}

	final void onPurchaseFlowDone()
	{
		NiceEyesApp.logEventValue("IAP", "PurchaseFlowDone", purchaseSource, this);
	}

	protected void onPurchaseSuccess()
	{
		refreshContent();
	}

	/** Rebuilds what depends on the premium status; the screens that show such content override it. */
	protected void refreshContent() {}
}
