/*
 * Builds the about box as an AlertDialog titled with the app name, showing the about text and a
 * single close button.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixverio.lovelywidgetlite.R;

/**
 * Shows the app's name and what it does.
 */
public class AboutDialog extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setTitle(getActivity().getResources().getString(R.string.app_name));
        adb.setMessage(getActivity().getResources().getString(R.string.aboutText));
        // A null listener gives the button no work of its own, so pressing it only dismisses the
        // dialog.
        adb.setPositiveButton(getActivity().getResources().getString(R.string.closeButtonText), null);

        return adb.create();
    }
}
