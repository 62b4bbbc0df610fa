/*
 * Shows a color wheel with a saturation/value bar in an alert dialog and passes the chosen color
 * to a listener when the apply button is pressed. The caller sets the title, the initial color and
 * the listener before the dialog is shown. onCreateDialog builds the view, and onSaveInstanceState
 * writes the title, the initial color and the wheel's current color to the bundle so a recreated
 * dialog restores them. onClick then reads the wheel's color. The listener lives only in its field
 * and is not written to the bundle.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.ixverio.lovelywidgetlite.R;

public class ColorPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String DIALOG_TITLE_BUNDLE = "dialogTitle";
    private static final String DIALOG_INITIAL_COLOR_BUNDLE = "dialogInitialColor";
    private static final String DIALOG_COLOR_BUNDLE = "dialogColor";

    public static final String DIALOG_TEXT_TAG = "ColorPickerDialog";

    /**
     * Holds the same string as DIALOG_TEXT_TAG, so both constants name the same fragment tag.
     */
    public static final String DIALOG_COLOR_TAG = DIALOG_TEXT_TAG;

    private String title;

    /**
     * Stays red unless setInitialColor is called before onCreateDialog runs.
     */
    private int initialColor = Color.RED;

    private onColorSetListener listener = null;

    private ColorPicker picker;

    public Dialog onCreateDialog(Bundle savedInstanceState){
        View v = getActivity().getLayoutInflater().inflate(R.layout.color_picker, null);
        picker = (ColorPicker)v.findViewById(R.id.picker);
        SVBar svBar = (SVBar) v.findViewById(R.id.svbar);
        // Linking the bar lets it change the saturation and value of the wheel's selected color.
        picker.addSVBar(svBar);

        // On first creation the wheel starts at initialColor. After recreation it starts at the
        // color the user had reached, while initialColor still comes back unchanged.
        int currentColor = initialColor;
        if(savedInstanceState != null){
            this.title = savedInstanceState.getString(DIALOG_TITLE_BUNDLE);
            this.initialColor = savedInstanceState.getInt(DIALOG_INITIAL_COLOR_BUNDLE);
            currentColor = savedInstanceState.getInt(DIALOG_COLOR_BUNDLE);
        }
        // The old center keeps the starting color on show beside the new choice, so the user can
        // compare the two.
        picker.setOldCenterColor(initialColor);
        picker.setColor(currentColor);

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setPositiveButton(getActivity().getResources().getString(R.string.applyButtonText), this);
        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancelButtonText), this);

        adb.setTitle(title);
        adb.setView(v);


        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DIALOG_TITLE_BUNDLE, title);
        outState.putInt(DIALOG_INITIAL_COLOR_BUNDLE, initialColor);
        // Reads picker, which only onCreateDialog assigns.
        outState.putInt(DIALOG_COLOR_BUNDLE, picker.getColor());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel button falls through and reports nothing.
        if(which == DialogInterface.BUTTON_POSITIVE && getListener() != null) {
            listener.onColorSet(picker.getColor());
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getInitialColor() {
        return initialColor;
    }

    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
    }

    public onColorSetListener getListener() {
        return listener;
    }

    public void setListener(onColorSetListener listener) {
        this.listener = listener;
    }

    public interface onColorSetListener{
        void onColorSet(int newValue);
    }
}
