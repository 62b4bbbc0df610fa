/*
 * Holds build-wide constants for the edition with the full-version flag off: a store link prefix
 * that is joined with a package name to give an app's store address, and a helper that shows the
 * limited-version dialog through the activity's support fragment manager.
 */
package com.ixverio.lovelywidgetlite;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ixverio.lovelywidgetlite.Dialogs.LimitedMessageDialog;

public class WidgetBuildConfig
{	
	public static final String APP_URI = "https://play.google.com/store/apps/details?id=";
	public static final boolean isFullVersion = false;

	public static String getAppUrl(Context context)
	{
		return APP_URI + context.getApplicationContext().getPackageName();
	}

	public static String getFullAppUrl()
	{
		return APP_URI + "com.ixverio.lovelywidgetplus";
	}
	
	//! Show limited version limitations message
	public static void showLimitedMessage(FragmentActivity activity)
	{
		LimitedMessageDialog limitedMessageDialog = new LimitedMessageDialog();
		limitedMessageDialog.show(activity.getSupportFragmentManager(), "LimitedDialog");
	}
}
