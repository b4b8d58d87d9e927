/*
 * Receives the interstitial alarm that ADManager sets. It turns the show flag back on and asks for
 * an ad with scheduling enabled. The static PendingIntent is kept so that alarm can be cancelled
 * later.
 */
package com.alteza.gamebooster.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADAlarm extends BroadcastReceiver {

	private static PendingIntent pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		ADManager.setShowInterstitial(true);
		// Null keeps the activity ADManager already stored.
		ADManager.showInterstitial(null, true);
	}

	public static void cancelUpdating() {
		if (pendingIntent != null) {
			pendingIntent.cancel();
		}
	}
	
	public static void setPendingIntent(PendingIntent pendingIntent) {
		ADAlarm.pendingIntent = pendingIntent;
	}
}
