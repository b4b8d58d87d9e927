/*
 * Gives the system's available memory in bytes, as availMem from a fresh MemoryInfo that
 * getMemoryInfo fills on each call.
 */
package com.alteza.gamebooster.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

	public static long getFreeMemory(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}
}
