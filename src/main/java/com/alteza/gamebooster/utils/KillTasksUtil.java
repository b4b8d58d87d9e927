/*
 * ActivityManager helpers for inspecting and ending other apps' processes. They count running app
 * processes, log process and service counts, kill each listed process except this one, and ask the
 * system to stop background processes of installed non-system packages other than this app.
 */
package com.alteza.gamebooster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.List;

public class KillTasksUtil {
	
	public static int getCurrentlyRunningAppsCount(Context context)
	{
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	    // The count is 0 when the system returns no list.
	    return (procInfos != null) ? procInfos.size() : 0;
	}
	
	public static void printCurrentlyRunningProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
		// The services list is capped at 1000 entries.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
		
		if (apps != null)
			Log.e("APPS", "Running " + apps.size());
		
		if (services != null)
			Log.e("SERVICES", "Running " + services.size());
	}
	
	public static void killProcesses(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		
		int p;
		
		for (p = 0; p < processes.size(); p++)
		{
			// This process's own pid is skipped so the loop does not end the app itself.
			if (processes.get(p).pid != android.os.Process.myPid()) {
				// Android only lets this end processes the caller may kill, such as ones sharing
				// its uid, so other pids can stay alive.
				android.os.Process.killProcess(processes.get(p).pid);
			}
		}
	}
	
	public static void killBackgroundProcesses(Context context) {
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);

	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    String myPackage = context.getPackageName();

	    for (ApplicationInfo packageInfo : packages) {
	        // FLAG_SYSTEM is bit 1, so this skips system apps.
	        if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
	        if(packageInfo.packageName.equals(myPackage)) continue;
    	    // This needs the KILL_BACKGROUND_PROCESSES permission and only affects processes that
    	    // are not in the foreground.
    	    mActivityManager.killBackgroundProcesses(packageInfo.packageName);
	    }
	}
}
