// Stand-in: the billing service is not available to this build. Part of the billing stand-in
// (see BillingHelper): it answers unpaid, and only a test's own call adds a purchase.
package com.brirato.vyslib.billing;

import android.os.Handler;

/** Builds the inventory from the test purchases and posts it to the listener through the handler. */
public final class InventoryQueryRunnable implements Runnable {
	private final QueryFinishedListener listener;
	private final Handler handler;

	public InventoryQueryRunnable(BillingHelper helper, QueryFinishedListener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		final Inventory inventory = new Inventory();
		for (String sku : BillingHelper.testPurchases())
			inventory.purchaseMap.put(sku, new Purchase(sku));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryFinished(new BillingResult(0), inventory);
			}
		});
	}
}
