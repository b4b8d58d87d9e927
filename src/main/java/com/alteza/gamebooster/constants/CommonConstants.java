/*
 * Fixed strings for a server address, port, developer name and client version, plus Play Store
 * link prefixes in market and web forms that callers finish by appending a package name or
 * developer id.
 */
package com.alteza.gamebooster.constants;

public class CommonConstants {
	
	public final static String SERVER_IP = "203.0.113.10";
	
	public final static String SERVER_PORT = "8080";
	public final static String DEVELOPER_NAME = "Example+Developer";
	public final static String CLIENT_VERSION = "3";
	
	public final static String APP_LINK_MARKET = "market://details?id=";
	public final static String APP_LINK_WEB = "https://play.google.com/store/apps/details?id=";
	public final static String DEVELOPER_PAGE_MARKET = "market://developer?id=";
	public final static String DEVELOPER_PAGE_WEB = "https://play.google.com/store/apps/developer?id=";
}
