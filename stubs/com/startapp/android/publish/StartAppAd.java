/*
 * Stand-in for the StartApp ad SDK's interstitial, which can't be had here: it fetches and shows
 * no real ad. loadAd readies one ad, showAd uses it up and only logs it.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	private boolean ready;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		ready = false;
		Log.i("StartAppAd", "ad shown");
	}
}
