// Stand-in: the billing service is not available to this build. Part of the billing stand-in
// (see BillingHelper): it answers unpaid, and only a test's own call adds a purchase.
package com.brirato.vyslib.billing;

/** Response code of a billing call: 0 = ok, -1005 = cancelled by the user. */
public final class BillingResult {
	public int response;

	public BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + response;
	}
}
