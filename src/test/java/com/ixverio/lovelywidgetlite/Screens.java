/*
 * Robolectric helpers that act as the home screen and the user in the tests. configure places a
 * widget through the shadow AppWidgetManager, starts the given configuration activity with the
 * configure intent and the new widget id, then waits until the preview is drawn; small and big are
 * its two preset screen, provider and layout triples. The click, list-choice, apply and update
 * helpers each end by idling the main looper, so work they post has run before the test checks
 * anything. Other helpers read back the stored settings, the preference key and the bitmap on a
 * view's canvas.
 */
package com.ixverio.lovelywidgetlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * The tests' part of the home screen and of the user: places widgets, opens their screens, taps
 * rows and answers dialogs.
 */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app());
    }

    //! Places a widget of the provider and opens its configuration screen, preview drawn
    static <T extends ConfigActivitySmall> ActivityController<T> configure(Class<T> screen,
            Class<? extends AbstractLovelyWidget> provider, int layout) throws Exception {
        int id = shadowOf(manager()).createWidget(provider, layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app(), screen)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() takes the activity through creation, start and resume, so the screen's fields,
        // including its preview task, exist before drawn inspects it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        drawn(controller.get());
        return controller;
    }

    static ConfigActivitySmall small() throws Exception {
        return configure(ConfigActivitySmall.class, LovelyWidgetSmall.class, R.layout.lovely_widget_small).get();
    }

    static ConfigActivityBig big() throws Exception {
        return configure(ConfigActivityBig.class, LovelyWidgetBig.class, R.layout.lovely_widget_big).get();
    }

    //! Waits for the preview being drawn
    static void drawn(ConfigActivitySmall screen) throws Exception {
        // The first idle lets main-thread work start the preview task. get then blocks up to 30
        // seconds for its background result, and the second idle runs the result step AsyncTask
        // posts back to the main looper. With no task set, only the idles run.
        idle();
        AsyncTask<WidgetSettings, Void, Bitmap> updater = screen.updater;
        if (updater != null) {
            updater.get(30, TimeUnit.SECONDS);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    //! Taps an item of the latest list dialog
    static void chooseItem(int position) {
        ListView list = dialog().getListView();
        // getView with a null convert view builds a fresh row for the click, and the position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static View dialogView() {
        return shadowOf(dialog()).getView();
    }

    static void pressApply(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String hint(android.app.Activity screen, int id) {
        return ((SettingsEditText) screen.findViewById(id)).getHintText();
    }

    static WidgetSettings stored(int id) {
        return new WidgetSettingInterface(app()).getWidgetSettingById(id);
    }

    static boolean isStored(int id) {
        // Only the type key is checked: for id 5 that is WIDGET_TYPE followed by "5". Mode 0 is
        // MODE_PRIVATE.
        return app().getSharedPreferences(WidgetSettingInterface.WIDGET_PREF, 0)
                .contains(WidgetSettingInterface.WIDGET_TYPE + id);
    }

    static Bitmap bitmapOf(View view) {
        // The casts expect the canvas to be an ImageView showing a BitmapDrawable; any other view
        // or drawable throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.canvas)).getDrawable()).getBitmap();
    }

    //! The widget as the home screen shows it
    static View widget(int id) {
        return shadowOf(manager()).getViewFor(id);
    }

    //! Sends the home screen's update broadcast for one widget to its provider
    static void update(Class<? extends AbstractLovelyWidget> provider, int id) {
        // setClass makes the broadcast explicit so only this provider gets it, and the ids extra
        // is a one-element array.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app(), provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
    }
}
