/*
 * Main screen of the booster. On create it records app and device facts in G, installs the crash
 * handler once, shows how many apps are running, and starts the ad SDKs and the interstitial
 * schedule. A boost kills background processes, then arms a repeating alarm to UpdateAlarm. That
 * alarm's intent holds the free memory measured before the kill, so the gain can be worked out
 * later. The static onTop flag tracks resume and pause, and startAppAd is static state that other
 * classes can show or replace.
 */
package com.alteza.gamebooster.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alteza.gamebooster.R;
import com.alteza.gamebooster.constants.CommonConstants;
import com.alteza.gamebooster.exceptions.DefaultExceptionHandler;
import com.alteza.gamebooster.exceptions.G;
import com.alteza.gamebooster.utils.ADManager;
import com.alteza.gamebooster.utils.GooglePlayOpener;
import com.alteza.gamebooster.utils.KillTasksUtil;
import com.alteza.gamebooster.utils.MemoryUtils;
import com.alteza.gamebooster.utils.UpdateAlarm;
import com.appodeal.ads.Appodeal;
import com.startapp.android.publish.StartAppAd;

public class MainActivity extends Activity {

	/**
	 * True between onResume and onPause; because it is static, it reflects whichever MainActivity
	 * instance changed state last.
	 */
	public static boolean onTop = false;
	/**
	 * Each onCreate replaces it; since it is public and static, other code can swap it, as the
	 * test does.
	 */
	public static StartAppAd startAppAd;

	/**
	 * How often UpdateAlarm checks, after a boost, whether the user has left the app.
	 */
	private static final long UPDATE_INTERVAL = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the own package can't be found, the error is only printed and APP_VERSION keeps
			// its earlier value, which is null on first start.
			G.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		G.FILES_PATH = getFilesDir().getAbsolutePath();
		G.ANDROID_VERSION = Build.VERSION.RELEASE;
		G.PHONE_MODEL = Build.MODEL;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is wrapped only when it isn't one already, so recreating the activity never
		// stacks wrappers; the wrapped handler still gets every crash.
		if (!(handler instanceof DefaultExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(handler));
		}

		setContentView(R.layout.activity_main);
		updateRunningAppsCount();

		startAppAd = new StartAppAd(this);
		startAppAd.loadAd();
		Appodeal.initialize(this, 1 | 2);
		ADManager.init(this);
		// This leaves an ADAlarm scheduled; onDestroy stops the schedule again.
		ADManager.sheduleInterstitial(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTop = true;
		ADManager.showInterstitial(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onTop = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ADManager.stopInterstitialShedulling();
	}

	public void onBoostClick(View view) {
		// The intent is built before the kill so that INITIAL_FREE_MEMORY holds memory as it was
		// before any process stopped.
		PendingIntent pendingIntent = createPendingIntent(this);
		KillTasksUtil.killBackgroundProcesses(this);
		KillTasksUtil.killProcesses(this);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC at the current time fires at once, then every UPDATE_INTERVAL ms, and does not wake
		// a sleeping device; a second boost passes an equal PendingIntent, so it replaces the
		// earlier alarm instead of adding one.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), UPDATE_INTERVAL, pendingIntent);
		// Refreshes the count, which is now lower after the kill.
		updateRunningAppsCount();
		ADManager.showInterstitial(this, false);
	}

	public void onRateClick(View view) {
		GooglePlayOpener.openMarketOrWeb(this, getPackageName());
	}

	public void onMoreAppsClick(View view) {
		GooglePlayOpener.openMarketOrWeb(this, CommonConstants.DEVELOPER_PAGE_MARKET + CommonConstants.DEVELOPER_NAME,
				CommonConstants.DEVELOPER_PAGE_WEB + CommonConstants.DEVELOPER_NAME);
	}

	/**
	 * The alarm that fires UpdateAlarm, carrying the free memory at the moment of this call.
	 */
	public static PendingIntent createPendingIntent(Context context) {
		Intent intent = new Intent(context, UpdateAlarm.class);
		intent.putExtra(UpdateAlarm.INITIAL_FREE_MEMORY, MemoryUtils.getFreeMemory(context));
		// Request code 0 and the same receiver make every call yield the same PendingIntent;
		// FLAG_UPDATE_CURRENT overwrites its extra with the newer reading.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void updateRunningAppsCount() {
		TextView count = findViewById(R.id.running_apps_count);
		count.setText(getString(R.string.running_apps, KillTasksUtil.getCurrentlyRunningAppsCount(this)));
	}
}
