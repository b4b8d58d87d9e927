/*
 * Handles an alarm broadcast. While a task whose base activity belongs to this package is running,
 * it resets a static flag and returns. Once none is, it cancels the alarm built by
 * MainActivity.createPendingIntent, shows a toast with the percent of free memory gained since the
 * reading carried in the intent, and logs process counts. The flag limits the toast to once until
 * a running task is seen again.
 */
package com.alteza.gamebooster.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alteza.gamebooster.R;
import com.alteza.gamebooster.activity.MainActivity;
import com.alteza.gamebooster.activity.ResultsActivity;

import java.util.List;

public class UpdateAlarm extends BroadcastReceiver {
	
	/**
	 * The intent must carry this extra as a long; an absent key reads as 0.
	 */
	public static final String INITIAL_FREE_MEMORY = "initial_free_memory";
	public static final String CLEARED_MEMORY = "cleared_memory";

	private static boolean showed = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (isRunning(context))
		{
			showed = false;
			return;
		}
		
		if (!showed)
		{
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling works only if createPendingIntent builds a PendingIntent equal to the one
			// that set the alarm.
			am.cancel(MainActivity.createPendingIntent(context));
			
			showed = true;
			
			String speedUpBy = context.getString(R.string.speed_up_by);
			
			String msg = speedUpBy + " " + getOptimizationPercent(context, intent) + "%";
			
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			
			KillTasksUtil.printCurrentlyRunningProcesses(context);
		}
	}
	
	private int getOptimizationPercent(Context context, Intent intent) {
		long free = MemoryUtils.getFreeMemory(context);
		long iniFree = intent.getExtras().getLong(INITIAL_FREE_MEMORY);
		// Gain as a share of current free memory: free 400 and initial 300 give 100 × 100 / 400 =
		// 25; less free memory than before gives a negative value.
		return (int) ((free - iniFree) * 100 / free);
	}
	
	@SuppressWarnings("unused")
	private void startResultsActivity(Context context, Intent intent) {
		Intent resultsActivity = new Intent(context, ResultsActivity.class);
		resultsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		long cleared = MemoryUtils.getFreeMemory(context) - intent.getExtras().getLong(INITIAL_FREE_MEMORY);
		if (cleared < 0) {
			cleared= 0;
		}
		bundle.putLong(CLEARED_MEMORY, cleared);
		resultsActivity.putExtras(bundle);
		context.startActivity(resultsActivity);
	}
	
	public boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every task the system will list; each base activity's package
	    // is compared case-insensitively with this app's.
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	     
	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))   
	            return true;                        
	    }

	    return false;
	}

}
