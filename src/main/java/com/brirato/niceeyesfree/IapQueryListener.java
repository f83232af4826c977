/*
 * Handles the inventory query result. When the helper exists and the query succeeded, it clears
 * the broadcast key, then resets premium status from whether the inventory holds a "premium_user"
 * purchase and saves it. A missing helper or a failed query is only logged and leaves the saved
 * status unchanged.
 */
package com.brirato.niceeyesfree;

import com.brirato.vyslib.billing.BillingResult;
import com.brirato.vyslib.billing.Inventory;
import com.brirato.vyslib.billing.Purchase;
import com.brirato.vyslib.billing.QueryFinishedListener;

final class IapQueryListener implements QueryFinishedListener
{
	final PremiumActivityBase activity;
	
	IapQueryListener(PremiumActivityBase activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onQueryFinished(BillingResult result, Inventory inventory) {
		if (activity.billingHelper == null) 
			NiceEyesApp.logEvent("IAP", "QueryHelperNULL",activity); 
		else if (result.isFailure())
			NiceEyesApp.logEvent("IAP", "QueryFail:"+result.response,activity); 
		else
		{
			activity.clearBroadcastKey();
			Purchase premiumPurchase = (Purchase) inventory.purchaseMap.get("premium_user");
			// A missing purchase turns premium off, so an earlier premium flag is cleared when the
			// inventory no longer lists the item.
			activity.premiumUser = (premiumPurchase != null);
			activity.savePremiumKeys();	
			String status = "IAP: User is " + ((activity.premiumUser) ? "PREMIUM" : "NOT PREMIUM");
		}
	}
}
