/*
 * Shows one EditText in an alert dialog and passes its text to a listener when apply is pressed.
 * On first creation the field holds initialText, or is empty when that is null. After recreation,
 * the text, the cursor or selection range, the title and the hint all come back from the bundle.
 * DIALOG_PHONE_TAG gives a second fragment tag that callers can use with this same class.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.ixverio.lovelywidgetlite.R;

public class InputTextDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String DIALOG_TITLE_BUNDLE = "dialogTitle";
    private static final String DIALOG_HINT_TEXT_BUNDLE = "dialogHint";
    private static final String DIALOG_TEXT_BUNDLE = "dialogText";
    private static final String DIALOG_TEXT_SELECTION_END_BUNDLE = "dialogTextSelectionEnd";
    private static final String DIALOG_TEXT_SELECTION_START_BUNDLE = "dialogTextSelectionStart";

    public static final String DIALOG_TEXT_TAG = "InputTextDialog";
    public static final String DIALOG_PHONE_TAG = "InputPhoneDialog";

    private String title;

    private String initialText;

    private String hint;

    private EditText input;

    private InputTextDialogListener inputTextDialogListener = null;

    public void setInputTextDialogListener(InputTextDialogListener inputTextDialogListener) {
        this.inputTextDialogListener = inputTextDialogListener;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The field is built in code rather than inflated, so it becomes the whole content view of
        // the dialog.
        this.input = new EditText(getActivity());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.input.setBackgroundColor(Color.WHITE);
        }

        if (savedInstanceState != null) {
            String text = savedInstanceState.getString(DIALOG_TEXT_BUNDLE);
            this.title = savedInstanceState.getString(DIALOG_TITLE_BUNDLE);
            this.setHint(savedInstanceState.getString(DIALOG_HINT_TEXT_BUNDLE));

            int selectionStart = savedInstanceState.getInt(DIALOG_TEXT_SELECTION_START_BUNDLE);
            int selectionEnd = savedInstanceState.getInt(DIALOG_TEXT_SELECTION_END_BUNDLE);
            input.setText(text);
            // Runs after setText, because the selection positions must lie within the current
            // text, and setSelection throws IndexOutOfBoundsException when they fall outside it.
            input.setSelection(selectionStart, selectionEnd);

        } else {
            // A null initial text gives an empty field rather than leaving setText with null.
            if(this.initialText != null) {
                this.input.setText(this.initialText);
            }
            else{
                this.input.setText("");
            }
        }

        // Runs on both paths, so a hint restored from the bundle is shown again. A null hint
        // leaves the field with no hint.
        if (this.getHint() != null) {
            input.setHint(this.getHint());
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setPositiveButton(getActivity().getResources().getString(R.string.applyButtonText), this);
        adb.setNegativeButton(getActivity().getResources().getString(R.string.cancelButtonText), this);

        adb.setTitle(title);
        adb.setView(input);

        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        // The text and both selection ends are stored so the cursor position survives recreation,
        // for example after a rotation.
        saved.putString(DIALOG_TEXT_BUNDLE, input.getText().toString());
        saved.putString(DIALOG_TITLE_BUNDLE, title);
        saved.putString(DIALOG_HINT_TEXT_BUNDLE, this.getHint());
        saved.putInt(DIALOG_TEXT_SELECTION_START_BUNDLE, input.getSelectionStart());
        saved.putInt(DIALOG_TEXT_SELECTION_END_BUNDLE, input.getSelectionEnd());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && inputTextDialogListener != null) {
            // Passes the current text as a String, which is empty if the user cleared the field.
            inputTextDialogListener.onChangeText(input.getText().toString());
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

    public interface InputTextDialogListener {
        void onChangeText(String newValue);
    }
}
