/*
 * Turns a stored date into a localized label of the years, months and days elapsed since it, and
 * converts dates to and from dd/MM/yyyy text. The label method subtracts field by field and
 * borrows like manual subtraction. It then picks a resource pattern by which parts are nonzero. It
 * asks getNumEnding for each count's plural suffix from a three-entry resource array.
 */
package com.ixverio.lovelywidgetlite.Utils;

import android.content.Context;

import com.ixverio.lovelywidgetlite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    /**
     * Returns null when widgetDate is null; otherwise fills the %y, %m and %d tokens of the chosen
     * pattern.
     */
    public static String getDateLabelDistance(Context context, Calendar widgetDate) {
        String label = null;
        if (widgetDate != null) {
            Calendar now = Calendar.getInstance();

            int nowY = now.get(Calendar.YEAR);
            int nowM = now.get(Calendar.MONTH);
            int nowD = now.get(Calendar.DAY_OF_MONTH);

            int widgetY = widgetDate.get(Calendar.YEAR);
            int widgetM = widgetDate.get(Calendar.MONTH);
            int widgetD = widgetDate.get(Calendar.DAY_OF_MONTH);

            int diffY = nowY - widgetY;
            int diffM = nowM - widgetM;
            int diffD = nowD - widgetD;


            // Borrow a month: days become the length of the previous month minus widgetD plus
            // today. For example, on 5 March of a non-leap year with a widget date on the 20th, 28
            // - 20 + 5 = 13. In January, month -1 rolls back to December of the previous year
            // because the calendar is lenient by default.
            if (diffD < 0) {

                diffM--;
                // Day 1 first, so a day the previous month lacks does not roll over into this
                // month and give its length.
                now.set(Calendar.DAY_OF_MONTH, 1);
                now.set(Calendar.MONTH, nowM - 1);
                diffD = now.getActualMaximum(Calendar.DAY_OF_MONTH) - widgetD + nowD;
            }

            // Borrow a year; getActualMaximum(MONTH) is 11 in the Gregorian calendar, so this adds
            // 12: now March (2), widget May (4) gives -2 + 12 = 10.
            if (diffM < 0) {
                diffY--;
                diffM = now.getActualMaximum(Calendar.MONTH) - Math.abs(diffM) + 1;
            }

            String fullPattern = context.getResources().getString(R.string.date_pattern);
            String year = "";
            String month = "";
            String days = "";

            // Each part is filled only when nonzero, and the pattern switches to a single-unit one
            // when this is the only nonzero part.
            if (diffY > 0) {
                if (diffD == 0 && diffM == 0) {
                    fullPattern = context.getResources().getString(R.string.date__only_years_pattern);
                }
                year = Integer.toString(diffY) + getNumEnding(diffY, context.getResources().getStringArray(R.array.year_array));
            }

            if (diffM > 0) {
                if (diffD == 0 && diffY == 0) {
                    fullPattern = context.getResources().getString(R.string.date__only_month_pattern);
                }
                month = Integer.toString(diffM) + getNumEnding(diffM, context.getResources().getStringArray(R.array.month_array));
            }

            // Days are also shown when years and months are both zero, so a same-day date yields
            // "0" days instead of empty text.
            if (diffD>0 || (diffM==0 && diffY ==0)) {
                if (diffM == 0 && diffY == 0) {
                    fullPattern = context.getResources().getString(R.string.date__only_days_pattern);
                }
                days = Integer.toString(diffD) + getNumEnding(diffD, context.getResources().getStringArray(R.array.days_array));
            }

            fullPattern = fullPattern.replace("%y", year);
            fullPattern = fullPattern.replace("%m", month);

            label = fullPattern.replace("%d", days);
        }
        return label;
    }


    //picks the plural ending for a number: [0] for 1, [1] for 2-4, [2] otherwise
    public static String getNumEnding(int iNumber, String aEndings[]) {
        String sEnding = "";
        // Only the last two digits matter, and 11 to 19 take the third form: 21 gives [0], 23
        // gives [1], 112 gives [2]; aEndings needs at least three entries.
        iNumber = iNumber % 100;
        if (iNumber >= 11 && iNumber <= 19)
            sEnding = aEndings[2];
        else {
            int i = iNumber % 10;
            switch (i) {
                case (1):
                    sEnding = aEndings[0];
                    break;
                case (2):
                case (3):
                case (4):
                    sEnding = aEndings[1];
                    break;
                default:
                    sEnding = aEndings[2];
            }
        }
        return sEnding;
    }

    /**
     * Shared by fromString and toString so stored strings round-trip; both format with the default
     * locale.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Returns null for null or unparseable text; with no time fields in the pattern, the time is
     * midnight.
     */
    public static Calendar fromString(String strDate) {
        Calendar c = null;
        if (strDate != null) {
            c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            try {
                c.setTime(df.parse(strDate));
            } catch (ParseException e) {
                e.printStackTrace();
                c = null;
            }
        }
        return c;
    }


    /**
     * Inverse of fromString; null in gives null out.
     */
    public static String toString(Calendar cal) {
        String strDate = null;
        if (cal != null) {
            SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            strDate = df.format(cal.getTime());
        }
        return strDate;
    }

}
