// Stand-in: the maker's ad library (com.microbit.adlib) is not available to this build. init only
// counts its calls so a test can see that the app started it.
package com.microbit.adlib;

import android.app.Activity;
import android.os.Bundle;

public final class AdManager {
	public static int initCount;

	public static void init(Activity activity, Bundle savedInstanceState) {
		initCount++;
	}
}
