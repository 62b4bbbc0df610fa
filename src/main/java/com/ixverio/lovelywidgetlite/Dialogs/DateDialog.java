/*
 * Lets the user pick a date in an alert dialog and passes year, month and day to a listener when
 * apply is pressed. The start date comes from the saved bundle when there is one, otherwise from
 * initialDate, and otherwise from today. onSaveInstanceState turns the picker's date into a string
 * with DateUtils.toString, and onCreateDialog reads it back with DateUtils.fromString. Months
 * follow Calendar's zero-based numbering throughout.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.ixverio.lovelywidgetlite.R;
import com.ixverio.lovelywidgetlite.Utils.DateUtils;

import java.util.Calendar;

public class DateDialog extends DialogFragment implements DialogInterface.OnClickListener{

    private static final String DIALOG_TITLE_BUNDLE = "dialogTitle";
    private static final String DIALOG_DATE_BUNDLE = "dialogDate";

    public static final String DIALOG_DATE_TAG = "DateDialog";

    /**
     * Null means the picker opens on the current date.
     */
    private Calendar initialDate = null;

    private String title;

    private onDateChangeListener listener = null;

    /**
     * Created in onCreateDialog and read later by onSaveInstanceState and onClick, so both depend
     * on the dialog having been built.
     */
    DatePicker datePicker = null;


    public void setInitialDate(Calendar initialDate) {
        this.initialDate = initialDate;
    }

    @SuppressLint("NewApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = null;
        if (savedInstanceState != null) {
            // The title is read from the bundle only after recreation. On first creation the value
            // given to setTitle is used.
            calendar = DateUtils.fromString(savedInstanceState.getString(DIALOG_DATE_BUNDLE));
            this.title = savedInstanceState.getString(DIALOG_TITLE_BUNDLE);
        } else {
            calendar = this.initialDate;
        }
        // Also covers a bundle string that DateUtils.fromString turns into null.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        datePicker = new DatePicker(getActivity());

        // The guard keeps setCalendarViewShown to the API levels that have it, which is why the
        // method carries the NewApi lint suppression.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        // Calendar.MONTH and DatePicker both count months from zero, so March passes through as 2
        // with no conversion.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setPositiveButton(getActivity().getResources().getString(R.string.applyButtonText), this);
        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancelButtonText), this);

        adb.setTitle(getTitle());
        adb.setView(datePicker);
        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only year, month and day are overwritten, so the time fields keep the current time when
        // the string is written.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());

        outState.putString(DIALOG_TITLE_BUNDLE, title);
        outState.putString(DIALOG_DATE_BUNDLE, DateUtils.toString(calendar));
    }

    public void setListener(onDateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (this.listener != null) {
                // The month is still zero-based here, so December arrives at the listener as 11.
                this.listener.onDateChange(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface onDateChangeListener{
        void onDateChange(int year, int month, int day);
    }
}
