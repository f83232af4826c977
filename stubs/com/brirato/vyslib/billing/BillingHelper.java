// Stand-in: the billing service is not available to this build, so this helper answers for it.
// Setup succeeds, the inventory holds only purchases a test added with addTestPurchase, and every
// purchase flow ends as cancelled (-1005): a user is never charged and never made premium by it.
package com.brirato.vyslib.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingHelper {
	private static final String TAG = "BillingHelper";
	private static final Set<String> testPurchases = new HashSet<String>();
	public boolean setupDone, disposed;

	public BillingHelper(Context context, String publicKey) {
	}

	/** For tests only: the inventory query reports this sku as owned. */
	public static void addTestPurchase(String sku) {
		synchronized (testPurchases) {
			testPurchases.add(sku);
		}
	}

	/** For tests only. */
	public static void clearTestPurchases() {
		synchronized (testPurchases) {
			testPurchases.clear();
		}
	}

	static List<String> testPurchases() {
		synchronized (testPurchases) {
			return new ArrayList<String>(testPurchases);
		}
	}

	/** Succeeds at once, on the calling thread. */
	public void startSetup(SetupFinishedListener listener) {
		setupDone = true;
		listener.onSetupFinished(new BillingResult(0));
	}

	public void checkNotDisposed() throws BillingException {
		if (disposed)
			throw new BillingException("BillingHelper was disposed");
	}

	public void startAsyncOperation(String operation) {
		logDebug("start " + operation);
	}

	public void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	/** Always finishes as cancelled (-1005) without a purchase. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) {
		logDebug("purchase " + sku);
		listener.onPurchaseFinished(new BillingResult(-1005), null);
	}

	public void dispose() {
		disposed = true;
		setupDone = false;
	}
}
