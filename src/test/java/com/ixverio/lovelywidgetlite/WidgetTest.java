/*
 * Tests that drive the widget providers through the broadcasts the home screen would send, using
 * the Screens helpers. placed creates a small widget, stores its settings and sends an update so
 * the provider renders it; tap clicks the rendered canvas and returns the activity intent that
 * click started. The tests check the intent each tap action starts, redrawing from stored
 * settings, removal of settings on delete, and that the date notification appears or goes away
 * with the date and its flag.
 */
package com.ixverio.lovelywidgetlite;

import static com.ixverio.lovelywidgetlite.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixverio.lovelywidgetlite.Utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The providers' jobs: the home screen's broadcasts, taps on the widget, the date notification.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    //! Places a small widget with the given settings stored and drawn
    private static int placed(WidgetSettings settings) {
        int id = shadowOf(manager()).createWidget(LovelyWidgetSmall.class, R.layout.lovely_widget_small);
        // The settings must be written before the update, since the provider draws from what is
        // stored.
        new WidgetSettingInterface(app()).writeWidgetSettingById(id, settings);
        update(LovelyWidgetSmall.class, id);
        return id;
    }

    private static Intent tap(int id) {
        View canvas = widget(id).findViewById(R.id.canvas);
        // performClick returns true only when the view has a click handler, so this fails if the
        // provider set no tap action.
        assertTrue(canvas.performClick());
        idle();
        // This takes the next entry off the shadow's queue of started activities, or null when the
        // tap started none.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void tapStartsTheChosenAction() {
        // Settings read for id 0, which is never stored here, serve as the starting values for
        // every widget in the test.
        WidgetSettings settings = new WidgetSettingInterface(app()).getWidgetSettingById(0);
        int ask = placed(settings);
        // The unchanged settings make the tap open ActionActivity, carrying the tapped widget's
        // id.
        Intent popup = tap(ask);
        assertEquals(ActionActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(ask, popup.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // One settings object is reused, but each placed call creates a fresh widget id, so every
        // tap reads its own stored copy.
        settings.phoneNumber = "555";
        settings.action = WidgetSettings.CALL_ACTION;
        Intent call = tap(placed(settings));
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());

        settings.action = WidgetSettings.WRITE_MESSAGE_ACTION;
        Intent message = tap(placed(settings));
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("sms:555", message.getDataString());
    }

    @Test
    public void noNumberSetsNoTap() {
        WidgetSettings settings = new WidgetSettingInterface(app()).getWidgetSettingById(0);
        settings.action = WidgetSettings.CALL_ACTION;
        int id = placed(settings);
        // A call action with no phone number leaves the canvas without a click handler, so
        // performClick returns false.
        assertFalse(widget(id).findViewById(R.id.canvas).performClick());
    }

    @Test
    public void updateRedrawsFromStoredSettingsAndDeleteRemovesThem() {
        int id = shadowOf(manager()).createWidget(LovelyWidgetBig.class, R.layout.lovely_widget_big);
        WidgetSettingInterface settingsInterface = new WidgetSettingInterface(app());
        WidgetSettings settings = settingsInterface.getWidgetSettingById(id);
        settings.widgetAlpha = 77;
        settingsInterface.writeWidgetSettingById(id, settings);

        // The values checked next come only from storage: alpha 77 on the ImageView and a bitmap
        // 512 pixels high for the big layout.
        update(LovelyWidgetBig.class, id);
        assertEquals(77, ((ImageView) widget(id)).getImageAlpha());
        assertEquals(512, bitmapOf(widget(id)).getHeight());

        // The delete broadcast carries a single widget id rather than an id array.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app(), LovelyWidgetBig.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        assertFalse(isStored(id));
    }

    @Test
    public void dateNotificationFollowsItsFlag() {
        WidgetSettings settings = new WidgetSettingInterface(app()).getWidgetSettingById(0);
        settings.firstDate = DateUtils.fromString("15/01/2020");
        settings.showDateDistanceInNotification = true;
        int id = placed(settings);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The provider posts the notification under the widget's id, which is how this lookup
        // finds it.
        Notification notification = shadowOf(notifications).getNotification(id);
        assertEquals(DateUtils.getDateLabelDistance(app(), settings.firstDate),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification must be ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Each step rewrites storage and updates: no date clears the notification, restoring the
        // date brings it back, and clearing the flag clears it again.
        settings.firstDate = null;
        assertNull(notificationAfterUpdate(id, settings));
        settings.firstDate = DateUtils.fromString("15/01/2020");
        assertNotNull(notificationAfterUpdate(id, settings));
        settings.showDateDistanceInNotification = false;
        assertNull(notificationAfterUpdate(id, settings));
    }

    private static Notification notificationAfterUpdate(int id, WidgetSettings settings) {
        new WidgetSettingInterface(app()).writeWidgetSettingById(id, settings);
        update(LovelyWidgetSmall.class, id);
        // The shadow returns null when no notification with this id is showing.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }
}
