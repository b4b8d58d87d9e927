/*
 * Shows interstitial ads through Appodeal, falling back to MainActivity.startAppAd, and books
 * repeat showings with AlarmManager at growing delays. All state is static and shared with
 * ADAlarm: the stored activity, a flag that an alarm sets and a successful show clears, and a
 * count of booked alarms that picks the next delay.
 */
package com.alteza.gamebooster.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.appodeal.ads.Appodeal;
import com.alteza.gamebooster.activity.MainActivity;

public class ADManager {

	private static MainActivity activity;
	private static String disableAd;
	private static boolean showInterstitial = false;
	
	/**
	 * Delays in minutes for successive alarms; once the count passes the end, the last entry
	 * repeats.
	 */
	private static final int[] INTERSTITIAL_SHOW_INTERVALS = {1, 2, 3, 5, 20, 30, 50};
	private static int sheduledInterstitialCount = 0; 

	public static void init(MainActivity activity) {
		ADManager.activity = activity;
	}

	public static void showInterstitial(MainActivity activity, boolean processSheduling) {
		if (activity != null) {
			ADManager.activity = activity;
		}
		
		if (ADManager.activity != null) {

			// Nothing is shown when disableAd equals this system string. Otherwise a scheduled
			// call also needs MainActivity on top and the flag set, while an unscheduled call goes
			// ahead.
			if (!ADManager.activity.getString(android.R.string.httpErrorBadUrl).equals(disableAd)
					&& ((processSheduling && MainActivity.onTop && showInterstitial) || !processSheduling)) {
				
				if (processSheduling) {
					// The next alarm is booked before any show attempt, so the schedule continues
					// even when no ad is loaded.
					sheduleInterstitial(ADManager.activity);	
				}
				
				// Type 2 is tried first, then 1, then startAppAd, which reloads after showing; the
				// flag clears only when something was shown.
				if (Appodeal.isLoaded(2)) {
					Appodeal.show(ADManager.activity, 2);
					showInterstitial = false;
				} else if (Appodeal.isLoaded(1)) {
					Appodeal.show(ADManager.activity, 1);
					showInterstitial = false; 
				} else if (MainActivity.startAppAd.isReady()) {
					MainActivity.startAppAd.showAd();
					MainActivity.startAppAd.loadAd();
					showInterstitial = false;
				}
			}
		}
	}

	public static void sheduleInterstitial(Activity activity) {
		// Example: the third call sees count 2, giving 60000 × 3 = 180000 ms; the eighth and later
		// calls use 60000 × 50.
		int shedulingInterval = 60000;
		int length = INTERSTITIAL_SHOW_INTERVALS.length;
		if (length > sheduledInterstitialCount) {
			shedulingInterval *= INTERSTITIAL_SHOW_INTERVALS[sheduledInterstitialCount];	
		} else {
			shedulingInterval *= INTERSTITIAL_SHOW_INTERVALS[length-1];
		}
		sheduledInterstitialCount++;
		Intent intent = new Intent(activity, ADAlarm.class);
		// The same request code and intent give a matching PendingIntent, so AlarmManager replaces
		// any pending alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0,
				intent, 0);
		
		ADAlarm.setPendingIntent(pendingIntent);
		AlarmManager alarmManager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ shedulingInterval, pendingIntent);
	}
	
	public static void stopInterstitialShedulling() {
		ADAlarm.cancelUpdating();
	}

	public static void setShowInterstitial(boolean b) {
		showInterstitial = b;
	}

}
