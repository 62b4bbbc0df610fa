package com.ixverio.lovelywidgetlite;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixverio.lovelywidgetlite.Utils.DateUtils;
import com.ixverio.lovelywidgetlite.Utils.ImageUtils;
import com.ixverio.lovelywidgetlite.Utils.IntentUtils;
import com.ixverio.lovelywidgetlite.Utils.StringUtils;

/**
 * Small widget: draws the heart, sets transparency and tap action, and manages this widget's date
 * notification.
 */
public class LovelyWidgetSmall extends AbstractLovelyWidget {

	public static void updateSmallWidget(RemoteViews widgetView, Context context, 
			AppWidgetManager appWidgetManager, WidgetSettings widgetSettings, int widgetID) {

			Log.d("myLogs", widgetSettings.heartImage);

		Bitmap bitmap = ImageUtils.drawHeart(context, widgetSettings);
        widgetView.setImageViewBitmap(R.id.canvas, bitmap);
        widgetView.setInt(R.id.canvas, "setAlpha", widgetSettings.widgetAlpha);
        // The ask action needs no number, so the tap is always wired; other actions wire it only
        // when a number exists.
        boolean isNumberSet = true;
        // any action other than asking needs a phone number
        if(widgetSettings.action != WidgetSettings.ASK_ACTION) {
            if(widgetSettings.phoneNumber != null && !StringUtils.isEmpty(widgetSettings.phoneNumber)) {
                isNumberSet = true;
            } else {
                isNumberSet = false;
            }
        }

        // With no number set for the call or message action, no click intent is attached here.
        if(isNumberSet) {
            PendingIntent heartAction = getHeartAction(context, widgetID, widgetSettings);
            widgetView.setOnClickPendingIntent(R.id.canvas, heartAction);
        }

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is shown only when a first date exists, the option is on and the label
        // is not empty; otherwise this widget's notification is cancelled.
        if(widgetSettings.firstDate != null && widgetSettings.showDateDistanceInNotification) {
            String label = DateUtils.getDateLabelDistance(context, widgetSettings.firstDate);
            if(!StringUtils.isEmpty(label)) {
                Intent configIntent = IntentUtils.getWidgetActivityIntent(context, widgetID, LovelyWidgetBig.class);
                // Request code 0 is shared, but the intent's data holds the widget id, so
                // FLAG_CANCEL_CURRENT replaces only this widget's earlier PendingIntent.
                PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle(context.getString(R.string.app_name))
                                .setContentText(label)
                                .setOngoing(true)
                                .setContentIntent(configPendingIntent);
                // The widget ID is the notification ID, so each widget owns one ongoing
                // notification that later updates replace.
                mNotifyMgr.notify(widgetID, mBuilder.build());
            } else {
                mNotifyMgr.cancel(widgetID);
            }
        } else {
            mNotifyMgr.cancel(widgetID);
        }
    }

	@Override
	protected void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                WidgetSettings widgetSettings, int id) {
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.lovely_widget_small);
		updateSmallWidget(widgetView, context, appWidgetManager, widgetSettings, id);
		appWidgetManager.updateAppWidget(id, widgetView);
	}
}
