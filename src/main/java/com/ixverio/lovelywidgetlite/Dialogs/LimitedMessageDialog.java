/*
 * Builds a titleless AlertDialog that shows the limited-edition message and a close button whose
 * null listener only dismisses it, so showing it changes no setting.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixverio.lovelywidgetlite.R;

/**
 * Tells that a setting belongs to the full edition only. It changes nothing.
 */
public class LimitedMessageDialog extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setMessage(getActivity().getResources().getString(R.string.limitedMessageText));
        adb.setPositiveButton(getActivity().getResources().getString(R.string.closeButtonText), null);

        return adb.create();
    }
}
