// Stand-in: the billing service is not available to this build. Part of the billing stand-in
// (see BillingHelper): it answers unpaid, and only a test's own call adds a purchase.
package com.brirato.vyslib.billing;

public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
