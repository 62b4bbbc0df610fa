/*
 * Tests the rules that the screens rely on: the date-distance text with its borrowing of months
 * and years, the choice of plural form, date parsing, stored and parcelled settings, and how the
 * label is drawn. Expected date texts are worked out from today's calendar, so they hold on any
 * run day.
 */
package com.ixverio.lovelywidgetlite;

import static com.ixverio.lovelywidgetlite.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ixverio.lovelywidgetlite.Utils.DateUtils;
import com.ixverio.lovelywidgetlite.Utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The rules that the jobs rest on: date distance and plurals, stored and parcelled settings,
 * label drawing.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static String distance(Calendar date) {
        return DateUtils.getDateLabelDistance(app(), date);
    }

    private static String days(int count) {
        // English day plural used to build the expected texts: 1 gives "1 day", and any other
        // count gives "n days".
        return count + (count == 1 ? " day" : " days");
    }

    @Test
    public void dateDistancePicksItsPatternAndBorrows() {
        Calendar now = Calendar.getInstance();
        // Today's date gives "0 days", and a null date gives null instead of a text.
        assertEquals("0 days", distance((Calendar) now.clone()));
        assertNull(distance(null));

        Calendar fourYears = (Calendar) now.clone();
        fourYears.add(Calendar.YEAR, -4);
        assertEquals("4 years", distance(fourYears));

        // Some months back on the same day of the month: the first month that has this day.
        int day = now.get(Calendar.DAY_OF_MONTH);
        Calendar months;
        int count = 0;
        // Steps back one month at a time until the day of the month is kept, because Calendar
        // clamps a day that the target month lacks; on the 31st, a month back into a 30-day month
        // does not stay on the 31st, so count grows.
        do {
            count++;
            months = (Calendar) now.clone();
            months.add(Calendar.MONTH, -count);
        } while (months.get(Calendar.DAY_OF_MONTH) != day);
        assertEquals(count + (count == 1 ? " month" : " months"), distance(months));

        // A year ago, the first of the next month or, in December, the 31st: a year is borrowed,
        // leaving 11 months.
        Calendar yearBorrowed = (Calendar) now.clone();
        yearBorrowed.add(Calendar.YEAR, -1);
        // In December the first of the next month would fall in this year, so the 31st of last
        // December is used; every other case uses the first of the month after this one, a year
        // back.
        if (now.get(Calendar.MONTH) == Calendar.DECEMBER && day < 31) {
            yearBorrowed.set(Calendar.DAY_OF_MONTH, 31);
        } else {
            yearBorrowed.set(Calendar.DAY_OF_MONTH, 1);
            yearBorrowed.add(Calendar.MONTH, 1);
        }
        // With days left over, the text starts with a space and joins months and days: on the 10th
        // the expected text is " 11 months 9 days", and on the 1st it is "11 months".
        assertEquals(day == 1 ? "11 months" : " 11 months " + days(day - 1), distance(yearBorrowed));

        // The last day of the previous month: a month is borrowed when today is an earlier day.
        Calendar monthBorrowed = (Calendar) now.clone();
        // The first of this month minus one day is the last day of the previous month.
        monthBorrowed.set(Calendar.DAY_OF_MONTH, 1);
        monthBorrowed.add(Calendar.DAY_OF_MONTH, -1);
        int last = monthBorrowed.get(Calendar.DAY_OF_MONTH);
        // For last = 30, today the 12th gives "12 days", the 30th gives "1 month", and the 31st
        // gives " 1 month 1 day".
        assertEquals(day < last ? days(day) : day == last ? "1 month" : " 1 month " + days(day - last),
                distance(monthBorrowed));
    }

    @Test
    public void numEndingFollowsTheLastTwoDigits() {
        // The three forms are picked from the last two digits: 11 to 19 take the third form, so 12
        // and 111 do, while 21 takes the first and 22 the second.
        String[] forms = {"one", "few", "many"};
        int[] numbers = {1, 3, 5, 12, 20, 21, 22, 111, 0};
        String[] expected = {"one", "few", "many", "many", "many", "one", "few", "many", "many"};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(String.valueOf(numbers[i]), expected[i], DateUtils.getNumEnding(numbers[i], forms));
        }
    }

    @Test
    public void datesRoundTripAndBadOnesAreNull() {
        // A leap day survives parsing and formatting; any other pattern, and null in either
        // direction, gives null.
        assertEquals("29/02/2024", DateUtils.toString(DateUtils.fromString("29/02/2024")));
        assertNull(DateUtils.fromString("2024-02-29"));
        assertNull(DateUtils.fromString(null));
        assertNull(DateUtils.toString(null));
    }

    private static WidgetSettings edited() {
        WidgetSettings settings = new WidgetSettings();
        settings.label = "Anna";
        settings.phoneNumber = "555";
        settings.firstDate = DateUtils.fromString("15/01/2020");
        settings.useAlternateColor = true;
        // Each field is set away from its default, so any field that gets lost changes the
        // comparison.
        settings.heartColor = 0xFF0000FF;
        settings.heartTextColor = 0xFF00FF00;
        settings.heartTextBold = true;
        settings.heartTextSize = 33;
        settings.widgetAlpha = 99;
        settings.ribbonTextColor = 0xFF123456;
        settings.ribbonTextBold = true;
        settings.ribbonTextSize = 44;
        settings.action = WidgetSettings.WRITE_MESSAGE_ACTION;
        settings.heartImage = "";
        settings.ribbonImage = "ribbons/ribbon_12.png";
        settings.widgetType = WidgetSettings.BIG_WIDGET;
        settings.heartLabelFont = "fonts/Ariadna script Regular.ttf";
        settings.ribbonLabelFont = "fonts/Bickham Script One Regular.ttf";
        settings.showDateDistanceInNotification = true;
        return settings;
    }

    /**
     * Compares the marshalled parcel bytes, so every field that writeToParcel writes must match,
     * without needing equals on WidgetSettings.
     */
    private static void assertSameSettings(WidgetSettings expected, WidgetSettings actual) {
        Parcel one = Parcel.obtain();
        Parcel two = Parcel.obtain();
        expected.writeToParcel(one, 0);
        actual.writeToParcel(two, 0);
        assertTrue(java.util.Arrays.equals(one.marshall(), two.marshall()));
    }

    @Test
    public void storedSettingsHaveDefaultsAndRoundTrip() {
        WidgetSettingInterface settingsInterface = new WidgetSettingInterface(app());
        // An id that was never written gives a settings object filled with defaults, not null.
        WidgetSettings defaults = settingsInterface.getWidgetSettingById(9);
        assertNull(defaults.label);
        assertNull(defaults.firstDate);
        assertEquals(50f, defaults.heartTextSize, 0);
        assertEquals(25f, defaults.ribbonTextSize, 0);
        assertEquals(255, defaults.widgetAlpha);
        assertEquals(WidgetSettings.ASK_ACTION, defaults.action);
        assertEquals("hearts/heart_1.png", defaults.heartImage);
        assertEquals("ribbons/ribbon_1.png", defaults.ribbonImage);
        assertEquals("", defaults.heartLabelFont);

        settingsInterface.writeWidgetSettingById(9, edited());
        assertSameSettings(edited(), settingsInterface.getWidgetSettingById(9));
        // Id 8 keeps its default after id 9 is written, so settings are kept separately for each
        // id.
        assertFalse(settingsInterface.getWidgetSettingById(8).showDateDistanceInNotification);
    }

    @Test
    public void settingsParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        edited().writeToParcel(parcel, 0);
        // Rewinds before reading, because writing left the position at the end of the parcel.
        parcel.setDataPosition(0);
        WidgetSettings read = WidgetSettings.CREATOR.createFromParcel(parcel);
        assertEquals("Anna", read.label);
        assertEquals("15/01/2020", DateUtils.toString(read.firstDate));
        assertEquals(44f, read.ribbonTextSize, 0);
        assertEquals("fonts/Bickham Script One Regular.ttf", read.ribbonLabelFont);
        assertTrue(read.showDateDistanceInNotification);
        assertSameSettings(edited(), read);
    }

    @Test
    public void labelIsDrawnInItsFontAndAnEmptyOneNotAtAll() {
        WidgetSettings settings = new WidgetSettingInterface(app()).getWidgetSettingById(1);
        android.graphics.Bitmap plain = ImageUtils.drawHeart(app(), settings);
        settings.label = "";
        // An empty label draws the same bitmap as none at all, so empty means no text.
        assertTrue(plain.sameAs(ImageUtils.drawHeart(app(), settings)));
        settings.label = "Anna";
        android.graphics.Bitmap defaultFont = ImageUtils.drawHeart(app(), settings);
        assertFalse(plain.sameAs(defaultFont));
        settings.heartLabelFont = "fonts/Ariadna script Regular.ttf";
        // Changing only the font changes the drawing, so the stored font path is used when the
        // label is drawn.
        assertFalse(defaultFont.sameAs(ImageUtils.drawHeart(app(), settings)));
    }
}
