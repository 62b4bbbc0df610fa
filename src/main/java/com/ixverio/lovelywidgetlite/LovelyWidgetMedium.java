/*
 * Adds nothing beyond the small widget: its static update passes straight to the small update, and
 * updateWidget only supplies the medium layout before pushing the views for one widget id. The big
 * widget reuses the static method as its first step.
 */
package com.ixverio.lovelywidgetlite;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

public class LovelyWidgetMedium extends  AbstractLovelyWidget {

	public static void updateMediumWidget(RemoteViews widgetView, Context context,
                                          AppWidgetManager appWidgetManager, WidgetSettings widgetSettings, int widgetID) {
        Log.d("myLogs", "updateMediumWidget " + widgetID);
        LovelyWidgetSmall.updateSmallWidget(widgetView, context, appWidgetManager, widgetSettings, widgetID);
    }

    @Override
	protected void updateWidget(Context context, AppWidgetManager appWidgetManager,
			WidgetSettings widgetSettings, int id) {
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.lovely_widget_medium);
		updateMediumWidget(widgetView, context, appWidgetManager, widgetSettings, id);
		appWidgetManager.updateAppWidget(id, widgetView);
	}
}
