/*
 * Tests the popup that a widget tap opens. Each case stores settings for a fresh widget id, builds
 * the popup from the same intent the widget sends for that id, clicks one action and checks what
 * was started. The settings action opens the configuration screen of the widget's type, call dials
 * the stored number, a background tap closes the popup, and a message with no number only shows a
 * toast.
 */
package com.ixverio.lovelywidgetlite;

import static com.ixverio.lovelywidgetlite.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.ixverio.lovelywidgetlite.Utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The popup that a tap on the widget opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {

    /**
     * Writes the settings before the activity is built, because the popup is given nothing but the
     * id inside the tap intent; setup() runs create, start and resume, so the views are ready for
     * clicks.
     */
    private static ActionActivity popup(int id, int type, String number) {
        WidgetSettings settings = new WidgetSettings();
        settings.widgetType = type;
        settings.phoneNumber = number;
        new WidgetSettingInterface(app()).writeWidgetSettingById(id, settings);
        Intent tap = IntentUtils.getWidgetActivityIntent(app(), id, ActionActivity.class);
        return Robolectric.buildActivity(ActionActivity.class, tap).setup().get();
    }

    @Test
    public void settingsCallAndBackgroundTap() {
        ActionActivity settings = popup(3, WidgetSettings.BIG_WIDGET, null);
        click(settings, R.id.settingsAction);
        // A big widget's settings action must open the big configuration screen and pass the same
        // id on, so that screen edits this widget and not a new one.
        Intent config = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConfigActivityBig.class.getName(), config.getComponent().getClassName());
        assertEquals(3, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(settings.isFinishing());

        ActionActivity call = popup(4, WidgetSettings.SMALL_WIDGET, "555");
        click(call, R.id.callAction);
        Intent dial = shadowOf(call).getNextStartedActivity();
        // The call action uses ACTION_CALL with a tel: uri built from the stored number, and the
        // popup closes once it has started.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555", dial.getDataString());
        assertTrue(call.isFinishing());

        ActionActivity background = popup(5, WidgetSettings.SMALL_WIDGET, "555");
        click(background, R.id.layoutbackground);
        assertTrue(background.isFinishing());
    }

    @Test
    public void messageWithoutNumberShowsTheToast() {
        // An empty number counts as unset, the same as null: no activity is started and the toast
        // tells the user the number is missing.
        ActionActivity activity = popup(6, WidgetSettings.MEDIUM_WIDGET, "");
        click(activity, R.id.sendMessageAction);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.numberNotSetText), ShadowToast.getTextOfLatestToast());
    }
}
