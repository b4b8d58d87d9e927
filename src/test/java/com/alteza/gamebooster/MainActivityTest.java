/*
 * Robolectric tests drive MainActivity, its alarms and ResultsActivity, with processes, free
 * memory, packages and tasks set through shadows before the activity is built. Alarms are found by
 * the receiver class named in their saved intent. They are fired by rebroadcasting that intent and
 * draining the main looper, so receivers finish before the next assertion. The two ad SDK stubs
 * record what was shown, and private ADManager and UpdateAlarm members are reached by reflection.
 * ADManager's counter, G and the default crash handler are static, so the tests that depend on
 * them set them first.
 */
package com.alteza.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.alteza.gamebooster.activity.MainActivity;
import com.alteza.gamebooster.activity.ResultsActivity;
import com.alteza.gamebooster.exceptions.G;
import com.alteza.gamebooster.utils.ADAlarm;
import com.alteza.gamebooster.utils.ADManager;
import com.alteza.gamebooster.utils.UpdateAlarm;
import com.appodeal.ads.Appodeal;
import com.startapp.android.publish.StartAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are shadows of the application's own services; what a test sets on them is what the
	 * activity reads.
	 */
	private final ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
	private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowPackageManager packageManager = shadowOf(app.getPackageManager());

	@Test
	public void startShowsRunningAppsCountAndSetsFirstInterstitialAlarm() {
		// Two processes must show as a count of 2; setup runs create, start and resume.
		activityManager.setProcesses(Arrays.asList(process(1), process(2)));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Running apps: 2", ((TextView) activity.findViewById(R.id.running_apps_count)).getText().toString());
		assertTrue(alarmFor(ADAlarm.class) != null);
	}

	@Test
	public void boostKillsOtherAppsAndProcessesAndSetsUpdateAlarm() {
		// Only a system-flagged app is installed, so the first boost must leave
		// getBackgroundPackage null, meaning system packages are not killed.
		packageManager.installPackage(packageInfo("com.system.app", ApplicationInfo.FLAG_SYSTEM));
		// Of the own pid and 4321, only 4321 may be killed.
		activityManager.setProcesses(Arrays.asList(process(Process.myPid()), process(4321)));
		setFreeMemory(240);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.boost).performClick();
		assertNull(activityManager.getBackgroundPackage());
		assertTrue(ShadowProcess.wasKilled(4321));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The boost showed the type-2 ad, so the stub no longer counts that type as loaded.
		assertFalse(Appodeal.isLoaded(2));

		// A non-system package is installed now, so the second boost passes it to
		// killBackgroundProcesses.
		packageManager.installPackage(packageInfo("com.other.game", 0));
		activity.findViewById(R.id.boost).performClick();
		assertEquals("com.other.game", activityManager.getBackgroundPackage());
		ScheduledAlarm alarm = alarmFor(UpdateAlarm.class);
		assertTrue(alarm.interval > 0);
		// The extra keeps the 240 read before the kill, not any later value.
		assertEquals(240, shadowOf(alarm.operation).getSavedIntent().getLongExtra(UpdateAlarm.INITIAL_FREE_MEMORY, 0));
	}

	@Test
	public void speedUpIsToastedOnceAfterLeavingTheApp() {
		setFreeMemory(240);
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.boost).performClick();
		// The 240 before and 300 after give a 60 gain, which the 20% below equals as a share of
		// the 300 now free.
		setFreeMemory(300);
		PendingIntent alarm = alarmFor(UpdateAlarm.class).operation;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainActivity.class);
		// A task whose base activity is MainActivity means the user is still in the app, so no
		// toast may appear yet.
		activityManager.setTasks(Arrays.asList(task));
		fire(alarm);
		assertEquals(0, ShadowToast.shownToastCount());

		// With no tasks left the user has gone, so this firing toasts and cancels the alarm.
		activityManager.setTasks(Collections.emptyList());
		fire(alarm);
		assertEquals("Speed up by 20%", ShadowToast.getTextOfLatestToast());
		assertNull(alarmFor(UpdateAlarm.class));
		// fire sends the intent even after the cancel, so a count of 1 shows the receiver itself
		// adds no second toast.
		fire(alarm);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void scheduledInterstitialsNeedMainActivityOnTopAndComeAfterGrowingIntervals() throws Exception {
		Field count = ADManager.class.getDeclaredField("sheduledInterstitialCount");
		count.setAccessible(true);
		// The counter is zeroed so the first gap is one minute no matter what ran earlier.
		count.setInt(null, 0);
		ADManager.setShowInterstitial(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Appodeal.isLoaded(2));
		assertMinutesToNextInterstitial(1);

		controller.pause();
		// While paused, firing must leave type 2 loaded, so nothing was shown.
		fire(alarmFor(ADAlarm.class).operation);
		assertTrue(Appodeal.isLoaded(2));
		// onResume shows the waiting type-2 ad, and the next gap grows to two minutes.
		controller.resume();
		assertFalse(Appodeal.isLoaded(2));
		assertTrue(Appodeal.isLoaded(1));
		assertMinutesToNextInterstitial(2);

		// MainActivity is on top now, so firing shows type 1 at once and the gap grows to three.
		fire(alarmFor(ADAlarm.class).operation);
		assertFalse(Appodeal.isLoaded(1));
		assertMinutesToNextInterstitial(3);

		List<String> calls = new ArrayList<>();
		// This StartAppAd always reports ready and logs calls, so the third firing's order can be
		// checked.
		MainActivity.startAppAd = new StartAppAd(app) {
			public boolean isReady() { return true; }
			public void showAd() { calls.add("show"); }
			public void loadAd() { calls.add("load"); }
		};
		fire(alarmFor(ADAlarm.class).operation);
		// The ad must be shown first and then reloaded.
		assertEquals(Arrays.asList("show", "load"), calls);

		ScheduledAlarm last = alarmFor(ADAlarm.class);
		controller.pause().stop().destroy();
		// Destroying the activity must cancel the last pending ADAlarm.
		assertTrue(shadowOf(last.operation).isCanceled());
	}

	@Test
	public void playPagesOpenMarketLinkElseWebLinkElseNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rate).performClick();
		// Neither link resolves yet, so no activity may start.
		assertNull(shadowOf(activity).getNextStartedActivity());

		String web = "https://play.google.com/store/apps/details?id=com.alteza.gamebooster";
		// Only the web link resolves, so rating falls back to it.
		packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		activity.findViewById(R.id.rate).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

		String market = "market://developer?id=Example+Developer";
		// The developer page's market link now resolves, so it wins over the web one.
		packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
		activity.findViewById(R.id.more_apps).performClick();
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void crashIsWrittenToStacktraceFileAndPassedOnEvenWhenWritingFails() throws Exception {
		List<Throwable> passedOn = new ArrayList<>();
		// This handler is installed before setup so DefaultExceptionHandler wraps it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		RuntimeException crash = new RuntimeException("boom");
		handler.uncaughtException(Thread.currentThread(), crash);
		File[] reports = app.getFilesDir().listFiles();
		assertEquals(1, reports.length);
		// The file name is the version "1.0", a dash, digits and ".stacktrace"; the content begins
		// with the release, the model and then the trace.
		assertTrue(reports[0].getName().matches("1\\.0-\\d+\\.stacktrace"));
		String report = new String(Files.readAllBytes(reports[0].toPath()));
		assertTrue(report.startsWith(Build.VERSION.RELEASE + "\n" + Build.MODEL + "\njava.lang.RuntimeException: boom"));

		// When the files path points at a plain file, writing fails, yet both crashes must still
		// reach the wrapped handler.
		G.FILES_PATH = reports[0].getPath();
		handler.uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash, crash), passedOn);
	}

	@Test
	public void resultsScreenShowsClearedMemoryNeverBelowZero() throws Exception {
		setFreeMemory(300);
		// 300 now free minus 240 before gives 60 B; 400 before would be -100, shown as 0 B.
		assertEquals("Memory cleared: 60 B", resultsText(240));
		assertEquals("Memory cleared: 0 B", resultsText(400));
	}

	private String resultsText(long initialFree) throws Exception {
		Method start = UpdateAlarm.class.getDeclaredMethod("startResultsActivity", Context.class, Intent.class);
		start.setAccessible(true);
		// This calls UpdateAlarm's private method directly and then builds the ResultsActivity it
		// started.
		start.invoke(new UpdateAlarm(), app, new Intent().putExtra(UpdateAlarm.INITIAL_FREE_MEMORY, initialFree));
		Intent started = shadowOf(app).getNextStartedActivity();
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, started).setup().get();
		return ((TextView) shadowOf(results).getContentView()).getText().toString();
	}

	private void assertMinutesToNextInterstitial(int minutes) {
		// The trigger time may differ from the expected gap by up to 1000 ms of test run time.
		assertEquals(minutes * 60000, alarmFor(ADAlarm.class).triggerAtTime - System.currentTimeMillis(), 1000);
	}

	/**
	 * Returns the first alarm whose saved intent targets the given receiver, or null when none is
	 * scheduled.
	 */
	private ScheduledAlarm alarmFor(Class<?> receiver) {
		for (ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Delivers a copy of the alarm's intent, as the system does.
	 */
	private void fire(PendingIntent alarm) {
		app.sendBroadcast(new Intent(shadowOf(alarm).getSavedIntent()));
		// Idling the main looper runs the receiver before fire returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setFreeMemory(long free) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = free;
		activityManager.setMemoryInfo(memoryInfo);
	}

	private static ActivityManager.RunningAppProcessInfo process(int pid) {
		// The process has no package list, only a name built from its pid.
		return new ActivityManager.RunningAppProcessInfo("process" + pid, pid, null);
	}

	private static PackageInfo packageInfo(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// FLAG_SYSTEM here is what marks a package as a system app.
		info.applicationInfo.flags = flags;
		return info;
	}
}
