/*
 * These are public static strings, null until MainActivity.onCreate sets them; any code, the test
 * included, may overwrite them.
 */
package com.alteza.gamebooster.exceptions;

/**
 * App and device facts written into each crash report; MainActivity fills them at start.
 */
public class G {

	public static String APP_VERSION;
	public static String FILES_PATH;
	public static String ANDROID_VERSION;
	public static String PHONE_MODEL;
}
