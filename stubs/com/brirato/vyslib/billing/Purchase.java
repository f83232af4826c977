// Stand-in: the billing service is not available to this build. Part of the billing stand-in
// (see BillingHelper): it answers unpaid, and only a test's own call adds a purchase.
package com.brirato.vyslib.billing;

public final class Purchase {
	public String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
