/*
 * Opens a Play Store page, trying a market: URI first and the web URL only when nothing handles
 * the market link. Each attempt asks PackageManager for matching activities before starting the
 * intent, so no launch is tried without a handler; if neither link resolves, nothing happens.
 */
package com.alteza.gamebooster.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alteza.gamebooster.constants.CommonConstants;

import java.util.List;

public class GooglePlayOpener {
	
	public static void openMarketOrWeb(Context context, String marketLink, String webLink)
	{
		if (!tryToOpenMarket(context, marketLink))
			tryToOpenBrowser(context, webLink);
	}
	
	private static boolean tryToOpenMarket(Context context, String link)
	{
		boolean result = false;
		Uri uri = Uri.parse(link);
	    if (uri != null)
	    {
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    PackageManager manager = context.getPackageManager();
		    List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);

		    // An empty handler list yields false, which sends openMarketOrWeb on to the browser
		    // link.
		    result = list.size() > 0;
		    if (result) context.startActivity(intent);
	    }
		return result;
	}

	private static boolean tryToOpenBrowser(Context context, String link)
	{
		boolean result = false;
		Uri uri = Uri.parse(link);
    	if (uri != null)
    	{
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    PackageManager manager = context.getPackageManager();
		    List<ResolveInfo> list = manager.queryIntentActivities(intent, 0);

		    // The same handler check applies here; the false result is not used by either caller.
		    result = list.size() > 0;
		    if (result) context.startActivity(intent);
    	}
		return result;
	}

	public static void openMarketOrWeb(Context context, String appPackageName)
	{
		if (!tryToOpenMarket(context, CommonConstants.APP_LINK_MARKET + appPackageName))
			tryToOpenBrowser(context, CommonConstants.APP_LINK_WEB + appPackageName);
	}
}
