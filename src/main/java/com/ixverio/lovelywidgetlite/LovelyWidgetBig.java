/*
 * Builds the big widget's view by running the medium and small steps first, which set the heart
 * image, alpha, tap action and notification. It then replaces the canvas bitmap with a heart drawn
 * with its ribbon. updateWidget inflates the big layout and pushes it for the given id.
 */
package com.ixverio.lovelywidgetlite;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixverio.lovelywidgetlite.Utils.ImageUtils;

public class LovelyWidgetBig extends AbstractLovelyWidget {

	public static void updateBigWidget(RemoteViews widgetView, Context context, 
			AppWidgetManager appWidgetManager, WidgetSettings widgetSettings, int widgetID) {

			Log.d("myLogs", "updateBigWidget " + widgetID);

		// Must run before the ribbon drawing below: the small step sets the canvas bitmap, and the
		// later call overwrites it.
		LovelyWidgetMedium.updateMediumWidget(widgetView, context, appWidgetManager, widgetSettings, widgetID);

		Bitmap bitmap = ImageUtils.drawHeartWithRibbon(context, widgetSettings);
        widgetView.setImageViewBitmap(R.id.canvas, bitmap);
    }

	@Override
	protected void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                WidgetSettings widgetSettings, int id) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.lovely_widget_big);
		updateBigWidget(widgetView, context, appWidgetManager, widgetSettings, id);
		appWidgetManager.updateAppWidget(id, widgetView);
	}
}
