/*
 * Handles the end of an in-app purchase. It first tells the activity the flow is done, then logs
 * any failure by its response code. For a successful "premium_user" purchase it marks the user
 * premium, saves that, logs the outcome and purchase source, and notifies the activity. Any other
 * item is only logged.
 */
package com.brirato.niceeyesfree;

import com.brirato.vyslib.billing.BillingResult;
import com.brirato.vyslib.billing.Purchase;
import com.brirato.vyslib.billing.PurchaseFinishedListener;

final class IapPurchaseListener implements PurchaseFinishedListener
{
	final PremiumActivityBase activity;
	IapPurchaseListener(PremiumActivityBase activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		String status = "IAP: Purchase finished: " + result + ", purchase: " + purchase;
		// Runs before every check, so the activity leaves its purchase-flow state on failure or an
		// unexpected item as well.
		activity.onPurchaseFlowDone();
		// A missing helper is only logged; processing continues with the result.
		if (activity.billingHelper == null) 
			NiceEyesApp.logEvent("IAP", "PurchaseHelpNull",activity); 
		if (result.isFailure()) {
			int intResult = result.response;
			// -1005 is reported as a cancelled purchase
			if (intResult == -1005)
				NiceEyesApp.logEvent("IAP", "PurchaseCancelled", activity); 
			else
				NiceEyesApp.logEvent("IAP", "PurchaseFail"+intResult, activity); 
			return;
		}
		// On success, purchase must be non-null, since its sku is read directly.
		if (purchase.sku.equals("premium_user")) {
			// The flag is set before saving so the saved keys record premium status.
			activity.premiumUser = true;
			activity.savePremiumKeys();	
			NiceEyesApp.logEventTo(activity.tracker, "IAP", "PurchaseSuccess", activity);
			NiceEyesApp.logEventValue("IAP", "PurchaseReason", activity.purchaseSource, activity); 
			activity.onPurchaseSuccess();
			return;
		}
		else
			NiceEyesApp.logEvent("IAP", "Purchase finished. BAD ITEM!", activity);
	}
}
