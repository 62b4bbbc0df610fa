/*
 * Drives the configuration screens through Robolectric the way a user would: the Screens helpers
 * place a widget, open its screen, click rows, fill in and apply dialogs, and then read back
 * stored settings and drawn bitmaps. Each test follows one job from the row's hint through the
 * preview to what Apply stores and draws on the home-screen widget. Edits live only in the
 * activity's widgetSettings until Apply, which writes them to the store keyed by widget id. Checks
 * made before Apply therefore find nothing stored, and checks made after find the new values.
 */
package com.ixverio.lovelywidgetlite;

import static com.ixverio.lovelywidgetlite.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The configuration screens' jobs, as a user does them: rows tapped, dialogs answered, Apply.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreenTest {

    //! Job 1, 2, 3: the preview is drawn on open; Apply stores the settings of the widget's type,
    //! draws the widget and returns its id
    private void applyPlacesWidget(Class<? extends ConfigActivitySmall> screen,
            Class<? extends AbstractLovelyWidget> provider, int layout, int type, int size) throws Exception {
        // configure places a widget for the provider and opens the given screen for its new id, as
        // the home screen does; the preview on the canvas is already drawn when it returns.
        ConfigActivitySmall activity = configure(screen, provider, layout).get();
        int id = activity.widgetID;
        // The preview height identifies the widget type: 384 pixels for small and medium and 512
        // for big, which adds the ribbon, as the three callers pass.
        assertEquals(size, bitmapOf(activity.findViewById(R.id.canvas)).getHeight());
        click(activity, R.id.heartLabelBoldSection);
        // A click changes only the screen's own copy of the settings, so the store has no entry
        // for the id until Apply.
        assertFalse(isStored(id));

        activity.onApplyClick(null);

        // Apply stores the type of the screen it runs on: the callers pass 0 for small, 1 for
        // medium and 2 for big.
        assertEquals(type, stored(id).widgetType);
        assertTrue(stored(id).heartTextBold);
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The result intent carries the id back with RESULT_OK, which is what makes the home
        // screen keep the newly placed widget.
        assertEquals(id, result.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // The home-screen view for this id now has the size of its type, which shows that Apply
        // drew the widget as well as storing its settings.
        assertEquals(size, bitmapOf(widget(id)).getHeight());
    }

    @Test
    public void smallWidgetIsPlaced() throws Exception {
        applyPlacesWidget(ConfigActivitySmall.class, LovelyWidgetSmall.class, R.layout.lovely_widget_small, 0, 384);
    }

    @Test
    public void mediumWidgetIsPlaced() throws Exception {
        applyPlacesWidget(ConfigActivityMedium.class, LovelyWidgetMedium.class, R.layout.lovely_widget_medium, 1, 384);
    }

    @Test
    public void bigWidgetIsPlacedWithRibbon() throws Exception {
        applyPlacesWidget(ConfigActivityBig.class, LovelyWidgetBig.class, R.layout.lovely_widget_big, 2, 512);
    }

    @Test
    public void cancelStoresNothingAndNoIdFinishes() throws Exception {
        // The bold change must be lost when Cancel is pressed instead of Apply.
        ConfigActivitySmall activity = small();
        click(activity, R.id.heartLabelBoldSection);
        activity.onCancelClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(isStored(activity.widgetID));

        // Started without an EXTRA_APPWIDGET_ID, the screen has no widget to edit, so it finishes
        // from create alone with a cancelled result.
        ConfigActivitySmall noId = Robolectric.buildActivity(ConfigActivitySmall.class).create().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
    }

    @Test
    public void heartLabelIsStoredShownAndDrawn() throws Exception {
        ConfigActivitySmall activity = small();
        click(activity, R.id.heartLabelSection);
        type("Anna");
        // The row's hint shows the typed text straight away, before anything is stored.
        assertEquals("Anna", hint(activity, R.id.heartLabelSection));

        activity.onApplyClick(null);

        WidgetSettings settings = stored(activity.widgetID);
        assertEquals("Anna", settings.label);
        // With the label cleared, drawHeart gives the heart without any text; the placed widget
        // differs from that bitmap, so the stored label was drawn on it.
        settings.label = null;
        assertFalse(bitmapOf(widget(activity.widgetID)).sameAs(com.ixverio.lovelywidgetlite.Utils.ImageUtils.drawHeart(app(), settings)));
    }

    @Test
    public void phoneNumberIsTypedOrPickedFromContacts() throws Exception {
        ConfigActivitySmall activity = small();
        click(activity, R.id.phoneNumberLabel);
        // Item 0 of the number dialog means typing the number by hand; item 1, used below, opens
        // the contacts picker.
        chooseItem(0);
        type("555");
        assertEquals("555", hint(activity, R.id.phoneNumberLabel));

        // The contacts app: it answers the pick, and the query for the picked contact.
        ComponentName contacts = new ComponentName("com.android.contacts", "Picker");
        // Registers a picker activity that handles ACTION_PICK for phone items, so the screen's
        // pick request has an activity to go to.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(Phone.CONTENT_TYPE);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(contacts);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(contacts, filter);
        final Uri picked = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                if (uri.equals(picked)) {
                    // The row holds one value, so the screen's query must ask for exactly one
                    // column; MatrixCursor rejects a row whose length differs from the column
                    // count.
                    cursor.addRow(new Object[]{"+44 20 7946 0000"});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        click(activity, R.id.phoneNumberLabel);
        chooseItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.intent.getType());
        // Returning RESULT_OK with the contact's data uri drives the screen's result handling,
        // which queries the provider above and puts the number into the row.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("+44 20 7946 0000", hint(activity, R.id.phoneNumberLabel));
        activity.onApplyClick(null);
        assertEquals("+44 20 7946 0000", stored(activity.widgetID).phoneNumber);
    }

    @Test
    public void chosenColourRecoloursTheHeart() throws Exception {
        ConfigActivitySmall activity = small();
        // The colour row starts disabled and only becomes enabled once the alternate-colour switch
        // is turned on.
        SettingsEditText colorRow = (SettingsEditText) activity.findViewById(R.id.heartColorSection);
        assertFalse(colorRow.isEnabled());
        click(activity, R.id.useAlternateColorSection);
        assertTrue(((SettingsEditText) activity.findViewById(R.id.useAlternateColorSection)).isChecked());
        assertTrue(colorRow.isEnabled());

        click(activity, R.id.heartColorSection);
        ColorPicker picker = (ColorPicker) dialogView().findViewById(R.id.picker);
        picker.setColor(Color.BLUE);
        // Expected values are read back from picker.getColor() and not from Color.BLUE, so the
        // checks hold for whatever colour the picker ends up with.
        pressApply(dialog());
        drawn(activity);

        assertEquals(picker.getColor(), colorRow.getColor());
        // (192, 192) is the centre of the 384-pixel small preview and falls inside the heart; a
        // pixel with only blue in it shows the heart was drawn in the chosen colour.
        int pixel = bitmapOf(activity.findViewById(R.id.canvas)).getPixel(192, 192);
        assertTrue(Color.blue(pixel) > 0 && Color.red(pixel) == 0 && Color.green(pixel) == 0);
        activity.onApplyClick(null);
        assertEquals(picker.getColor(), stored(activity.widgetID).heartColor);
        assertTrue(stored(activity.widgetID).useAlternateColor);
    }

    //! Types the text into the latest text dialog and applies it
    private static void type(String text) {
        ((EditText) dialogView()).setText(text);
        // Pressing the positive button is what copies the dialog's value into the row and the
        // settings.
        pressApply(dialog());
    }

    /**
     * Opens a number row, moves the seek bar in its dialog to value and applies it.
     */
    private static void chooseNumber(Activity activity, int row, int value) {
        click(activity, row);
        ((SeekBar) dialogView().findViewById(R.id.valueBar)).setProgress(value);
        pressApply(dialog());
    }

    @Test
    public void textSizeAndTransparencyAreStoredAndApplied() throws Exception {
        ConfigActivitySmall activity = small();
        chooseNumber(activity, R.id.heartTextSizeSection, 30);
        chooseNumber(activity, R.id.widgetAlphaSection, 100);
        // The text size is kept as a float, so its hint reads 30.0, while transparency is an int
        // and reads 100.
        assertEquals("30.0", hint(activity, R.id.heartTextSizeSection));
        assertEquals("100", hint(activity, R.id.widgetAlphaSection));
        // Transparency reaches the preview at once as the image alpha, here 100 out of 255,
        // without redrawing the heart.
        assertEquals(100, ((ImageView) activity.findViewById(R.id.canvas)).getImageAlpha());

        activity.onApplyClick(null);

        assertEquals(30f, stored(activity.widgetID).heartTextSize, 0);
        assertEquals(100, stored(activity.widgetID).widgetAlpha);
        // After Apply the placed widget shows the same alpha, so the stored value is used when the
        // widget is drawn.
        assertEquals(100, ((ImageView) widget(activity.widgetID)).getImageAlpha());
    }

    @Test
    public void labelFontAndBoldAreStored() throws Exception {
        ConfigActivitySmall activity = small();
        click(activity, R.id.heartLabelFontSection);
        // The font list begins with an empty item for the default font, followed by the font
        // names; item 1 is therefore the first named font.
        assertArrayEquals(new CharSequence[]{"", "Ariadna script Regular", "Bickham Script One Regular"},
                shadowOf(dialog()).getItems());
        chooseItem(1);
        click(activity, R.id.heartLabelBoldSection);
        assertEquals("Ariadna script Regular", hint(activity, R.id.heartLabelFontSection));

        activity.onApplyClick(null);

        // The row shows the plain font name, while the settings store the asset path: the name
        // under fonts/ with a .ttf ending.
        assertEquals("fonts/Ariadna script Regular.ttf", stored(activity.widgetID).heartLabelFont);
        assertTrue(stored(activity.widgetID).heartTextBold);
    }

    @Test
    public void firstDateIsStoredAndCountedOnTheRibbon() throws Exception {
        ConfigActivityBig activity = big();
        // Drawn before any first date is set, so the ribbon has no distance text in it.
        Bitmap before = bitmapOf(widget(activity.widgetID));
        click(activity, R.id.firstDateSection);
        ((DatePicker) dialogView()).updateDate(2020, 0, 15);
        pressApply(dialog());
        // The hint shows the chosen date as day/month/year with zero padding.
        assertEquals("15/01/2020", hint(activity, R.id.firstDateSection));

        activity.onApplyClick(null);

        assertEquals("15/01/2020", com.ixverio.lovelywidgetlite.Utils.DateUtils.toString(stored(activity.widgetID).firstDate));
        Bitmap after = bitmapOf(widget(activity.widgetID));
        // Without a first date the ribbon band has no white pixels; once a date is set more than
        // 100 are white, which shows the distance text was drawn in white.
        assertEquals(0, whitePixels(before));
        assertTrue(whitePixels(after) > 100);
    }

    //! Counts the white pixels of the ribbon band, where the date distance is written
    private static int whitePixels(Bitmap bitmap) {
        int count = 0;
        // Rows 354 to 511 are the lower band of the 512-pixel big widget, where the ribbon sits.
        for (int y = 354; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void heartAndRibbonImagesWrapAtBothEnds() throws Exception {
        ConfigActivityBig activity = big();
        // At (256, 192) the default heart image is fully opaque.
        assertEquals(255, Color.alpha(bitmapOf(activity.findViewById(R.id.canvas)).getPixel(256, 192)));
        click(activity, R.id.prevHeartImageButton);
        // An empty entry comes before the first image: prev from the first image gives no image,
        // prev from the empty entry wraps round to the last image, and next from the last wraps
        // back to empty. For hearts the first image is also the last one.
        assertEquals("", activity.widgetSettings.heartImage);
        click(activity, R.id.prevHeartImageButton);
        assertEquals("hearts/heart_1.png", activity.widgetSettings.heartImage);
        click(activity, R.id.nextHeartImageButton);
        assertEquals("", activity.widgetSettings.heartImage);

        click(activity, R.id.prevRibbonButton);
        assertEquals("", activity.widgetSettings.ribbonImage);
        click(activity, R.id.prevRibbonButton);
        // Ribbons run up to ribbon_12, so wrapping backwards from the empty entry lands on it.
        assertEquals("ribbons/ribbon_12.png", activity.widgetSettings.ribbonImage);
        click(activity, R.id.nextRibbonButton);
        assertEquals("", activity.widgetSettings.ribbonImage);
        drawn(activity);
        // With neither a heart nor a ribbon image, the same point is fully transparent.
        assertEquals(0, Color.alpha(bitmapOf(activity.findViewById(R.id.canvas)).getPixel(256, 192)));
    }

    @Test
    public void ribbonTextSettingsAreStored() throws Exception {
        ConfigActivityBig activity = big();
        chooseNumber(activity, R.id.ribbonTextSizeSection, 40);
        click(activity, R.id.ribbonTextFontSection);
        // Item 2 is the second named font in the list.
        chooseItem(2);
        click(activity, R.id.ribbonTextBoldSection);
        assertEquals("40.0", hint(activity, R.id.ribbonTextSizeSection));
        assertEquals("Bickham Script One Regular", hint(activity, R.id.ribbonTextFontSection));

        activity.onApplyClick(null);

        WidgetSettings settings = stored(activity.widgetID);
        assertEquals(40f, settings.ribbonTextSize, 0);
        assertEquals("fonts/Bickham Script One Regular.ttf", settings.ribbonLabelFont);
        assertTrue(settings.ribbonTextBold);
    }

    @Test
    public void fullEditionSettingsShowTheLimitAndChangeNothing() throws Exception {
        ConfigActivityBig activity = big();
        // Each of these rows belongs to the full edition: clicking it shows the limit message, and
        // the setting keeps its default.
        int[] rows = {R.id.heartActionsSection, R.id.heartTextColorSection, R.id.ribbonTextColorSection,
                R.id.showDateDistanceInNotificationSection};
        for (int row : rows) {
            click(activity, row);
            assertEquals(activity.getString(R.string.limitedMessageText), shadowOf(dialog()).getMessage());
            dialog().dismiss();
        }
        // With ASK_ACTION still set, getHeartAction falls to its default branch, so a tap keeps
        // opening the popup instead of calling or writing.
        assertEquals(WidgetSettings.ASK_ACTION, activity.widgetSettings.action);
        assertEquals(Color.WHITE, activity.widgetSettings.heartTextColor);
        assertEquals(Color.WHITE, activity.widgetSettings.ribbonTextColor);
        assertFalse(((SettingsEditText) activity.findViewById(R.id.showDateDistanceInNotificationSection)).isChecked());

        Intent tap = com.ixverio.lovelywidgetlite.Utils.IntentUtils.getWidgetActivityIntent(app(), activity.widgetID, ActionActivity.class);
        ActionActivity popup = Robolectric.buildActivity(ActionActivity.class, tap).setup().get();
        // The popup's remember-choice box is limited as well: clicking it leaves it unchecked and
        // shows the same message.
        click(popup, R.id.rememberChoose);
        assertFalse(popup.isRememberChoose());
        assertEquals(popup.getString(R.string.limitedMessageText), shadowOf(dialog()).getMessage());
    }

    @Test
    public void storeShareAndAboutLinks() throws Exception {
        ConfigActivitySmall activity = small();
        click(activity, R.id.buyFullVersionSection);
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // Buying opens the store entry of the full edition, built from APP_URI followed by that
        // edition's package name.
        assertEquals(WidgetBuildConfig.APP_URI + "com.ixverio.lovelywidgetplus", buy.getDataString());

        click(activity, R.id.leaveCommentSection);
        String listing = WidgetBuildConfig.APP_URI + "com.ixverio.lovelywidgetlite";
        assertEquals(listing, shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, R.id.shareFriendsSection);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND in a chooser, with text made of the share text, a newline and
        // this edition's store listing.
        assertEquals(activity.getString(R.string.shareText) + "\n" + listing, send.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.aboutWidgetSection);
        assertEquals(activity.getString(R.string.aboutText), shadowOf(dialog()).getMessage());
    }

    @Test
    public void editsAndOpenDialogSurviveRotation() throws Exception {
        ActivityController<ConfigActivitySmall> controller =
                configure(ConfigActivitySmall.class, LovelyWidgetSmall.class, R.layout.lovely_widget_small);
        click(controller.get(), R.id.heartLabelSection);
        type("Anna");
        click(controller.get(), R.id.useAlternateColorSection);
        click(controller.get(), R.id.heartColorSection);
        ((ColorPicker) dialogView().findViewById(R.id.picker)).setColor(Color.BLUE);

        // recreate destroys and rebuilds the activity the way a rotation does; the typed label and
        // the open colour dialog, with its unapplied colour, must both come back.
        controller.recreate();
        idle();
        ConfigActivitySmall activity = controller.get();
        assertEquals("Anna", hint(activity, R.id.heartLabelSection));
        ColorPicker picker = (ColorPicker) dialogView().findViewById(R.id.picker);
        assertNotNull(picker);
        pressApply(dialog());

        // Applying the restored dialog sets only the heart colour; the text colour keeps its white
        // default.
        assertEquals(picker.getColor(), activity.widgetSettings.heartColor);
        assertEquals(Color.WHITE, activity.widgetSettings.heartTextColor);
        assertEquals("Anna", activity.widgetSettings.label);
    }

    //! Rules of the rows: empty label and number hints, the font list's first item and an unknown font
    @Test
    public void emptyValuesAndUnknownFontShowTheDefaultHints() throws Exception {
        ConfigActivitySmall activity = small();
        click(activity, R.id.heartLabelSection);
        type("");
        // An empty label brings back the prompt hint but is stored as an empty string, not null.
        assertEquals(activity.getString(R.string.enterTextHint), hint(activity, R.id.heartLabelSection));
        assertEquals("", activity.widgetSettings.label);
        click(activity, R.id.phoneNumberLabel);
        chooseItem(0);
        type("");
        assertEquals(activity.getString(R.string.phoneNumberSectionHint), hint(activity, R.id.phoneNumberLabel));

        click(activity, R.id.heartLabelFontSection);
        chooseItem(2);
        click(activity, R.id.heartLabelFontSection);
        // Picking item 0 after a named font goes back to the default, stored as an empty path.
        chooseItem(0);
        assertEquals("", activity.widgetSettings.heartLabelFont);
        assertEquals(activity.getString(R.string.heartLabelFontSectionHint), hint(activity, R.id.heartLabelFontSection));

        // Stores a font that is not in the list; when the screen reopens for the same id it must
        // fall back to the empty default.
        activity.widgetSettings.heartLabelFont = "fonts/Missing.ttf";
        activity.widgetSettingsInterface.writeWidgetSettingById(activity.widgetID, activity.widgetSettings);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetID);
        // The reopened screen gets only the id, so everything it shows is read from the store.
        ConfigActivitySmall reopened = Robolectric.buildActivity(ConfigActivitySmall.class, intent).setup().get();
        assertEquals("", reopened.widgetSettings.heartLabelFont);
        assertEquals(activity.getString(R.string.heartLabelFontSectionHint), hint(reopened, R.id.heartLabelFontSection));
    }
}
