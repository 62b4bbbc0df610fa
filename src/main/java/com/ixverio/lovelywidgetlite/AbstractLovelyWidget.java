package com.ixverio.lovelywidgetlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.ixverio.lovelywidgetlite.Utils.IntentUtils;

//! The base of the widget providers: draws each widget from its stored settings
public abstract class AbstractLovelyWidget extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// One settings interface serves the whole batch, and each widget is drawn from the
		// settings stored under its own id.
		WidgetSettingInterface widgetSettingsInterface = new WidgetSettingInterface(context);
		for(int widgetID : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, widgetSettingsInterface.getWidgetSettingById(widgetID), widgetID);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);

		// Settings of removed widgets are dropped from storage together with the widgets.
		new WidgetSettingInterface(context).removeWidgetSettings(appWidgetIds);
	}

	//! Draw the widget with the given settings and push it to the home screen
	protected abstract void updateWidget(Context context, AppWidgetManager appWidgetManager,
			WidgetSettings widgetSettings, int id);

	//! The intent started by a tap on the heart of the widget
	static PendingIntent getHeartAction(Context context, int widgetID, WidgetSettings widgetSettings)
	{
		Intent intent;
		// Only the call and message actions act on the stored number directly. Any other value,
		// the ask action included, opens the popup that lets the user choose.
		switch (widgetSettings.action)
		{
			case WidgetSettings.CALL_ACTION:
				intent = IntentUtils.callNumberIntent(widgetSettings.phoneNumber);
				break;

			case WidgetSettings.WRITE_MESSAGE_ACTION:
				intent = IntentUtils.writeMessageIntent(widgetSettings.phoneNumber);
				break;

			default:
				intent = IntentUtils.getWidgetActivityIntent(context, widgetID, ActionActivity.class);
				break;
		}
		// The widget id as request code keeps one intent per widget, replaced on each update.
		return PendingIntent.getActivity(context, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
