/*
 * Stand-in for the Appodeal ad SDK, which can't be had here: it fetches and shows no real ads. The
 * ad types given at initialize (bit flags) count as loaded until shown once; a show is only logged.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {

	private static int loadedAdTypes;

	public static void initialize(Activity activity, int adTypes) {
		loadedAdTypes = adTypes;
	}

	public static boolean isLoaded(int adType) {
		return (loadedAdTypes & adType) != 0;
	}

	public static void show(Activity activity, int adType) {
		loadedAdTypes &= ~adType;
		Log.i("Appodeal", "ad shown, type " + adType);
	}
}
