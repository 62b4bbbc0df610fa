/*
 * Lets the user choose a whole number with a SeekBar in an alert dialog and reports the chosen
 * value to a listener when apply is pressed. The bar runs from 0 to maxValue, and the reported
 * value is the bar's progress plus minValue. With minValue 5 and maxValue 10, for example, the
 * results run from 5 to 15. The bundle keeps the raw progress, the bounds, the title and the hint
 * so a recreated dialog shows the same position.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;

import com.ixverio.lovelywidgetlite.R;

public class InputNumberDialog extends DialogFragment implements DialogInterface.OnClickListener{

    private static final String DIALOG_TITLE_BUNDLE = "dialogTitle";
    private static final String DIALOG_HINT_TEXT_BUNDLE = "dialogHint";
    private static final String DIALOG_VALUE_BUNDLE = "dialogValue";
    private static final String DIALOG_MAX_VALUE_BUNDLE = "dialogMaxValue";
    private static final String DIALOG_MIN_VALUE_BUNDLE = "dialogMinValue";

    public static final String DIALOG_TEXT_TAG = "InputNumberDialog";


    private String title;

    private int initialValue = 0;

    private int minValue = 0;
    /**
     * Both bounds default to 0, which leaves the bar a single position and always reports
     * minValue.
     */
    private int maxValue = 0;

    private String hint;

    private SeekBar input;

    private InputNumberDialogListener inputNumberDialogListener = null;

    public void setInputNumberDialogListener(InputNumberDialogListener inputNumberDialogListener) {
        this.inputNumberDialogListener = inputNumberDialogListener;
    }

    /**
     * Taken as bar progress, not as an absolute value. With minValue 5, an initial value of 3
     * shows a value of 8.
     */
    public void setInitialValue(int initialValue) {
        this.initialValue = initialValue;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState){

        View v = getActivity().getLayoutInflater().inflate(R.layout.input_number_dialog, null);
        // The inflated layout has to contain a SeekBar with the id valueBar.
        this.input = (SeekBar)v.findViewById(R.id.valueBar);

        if(savedInstanceState != null){
            int value = savedInstanceState.getInt(DIALOG_VALUE_BUNDLE);
            this.minValue = savedInstanceState.getInt(DIALOG_MIN_VALUE_BUNDLE);
            // The maximum is restored and applied before setProgress, because a SeekBar clamps its
            // progress to the current maximum.
            this.setMaxValue(savedInstanceState.getInt(DIALOG_MAX_VALUE_BUNDLE));
            this.title = savedInstanceState.getString(DIALOG_TITLE_BUNDLE);
            this.setHint(savedInstanceState.getString(DIALOG_HINT_TEXT_BUNDLE));
            // setMax comes before setProgress so that a saved progress above the old default
            // maximum of 0 is not clamped.
            input.setMax(this.getMaxValue());
            input.setProgress(value);
        }
        else{
            input.setMax(this.getMaxValue());
            input.setProgress(this.initialValue);
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setPositiveButton(getActivity().getResources().getString(R.string.applyButtonText), this);
        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancelButtonText), this);

        adb.setTitle(title);
        adb.setView(v);

        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        // Saves the raw progress without minValue, so restoring it with setProgress needs no
        // conversion.
        saved.putInt(DIALOG_VALUE_BUNDLE, input.getProgress());
        saved.putInt(DIALOG_MAX_VALUE_BUNDLE, this.getMaxValue());
        saved.putInt(DIALOG_MIN_VALUE_BUNDLE, this.minValue);
        saved.putString(DIALOG_TITLE_BUNDLE, title);
        saved.putString(DIALOG_HINT_TEXT_BUNDLE, this.getHint());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE && inputNumberDialogListener != null){
            // For example, progress 3 with minValue 5 reports 8.
            inputNumberDialogListener.onChangeValue(input.getProgress() + minValue);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public interface InputNumberDialogListener{
        void onChangeValue(int newValue);
    }
}
