// Stand-in: play-services-ads is not served to this build, so this takes the place of the Google
// Mobile Ads AdListener with the two callbacks the app uses.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
