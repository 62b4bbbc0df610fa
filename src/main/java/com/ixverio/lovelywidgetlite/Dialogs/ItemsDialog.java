/*
 * Shows a list of strings in an alert dialog that cannot be cancelled and reports the position of
 * the tapped item to a listener. The caller sets the title and the items before showing it.
 * onSaveInstanceState writes both to the bundle, and onCreateDialog restores them after
 * recreation. The listener is not written to the bundle.
 */
package com.ixverio.lovelywidgetlite.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ItemsDialog extends DialogFragment {

    private static final String DIALOG_TITLE_BUNDLE = "dialogTitle";
    private static final String DIALOG_ITEMS_BUNDLE = "dialogItems";

    public static final String DIALOG_TAG = "ItemsDialog";
    public static final String HEART_ACTIONS_DIALOG_TAG = "HeartActionsDialog";

    private String title;

    /**
     * The order of this array sets the index the listener receives. The first entry is 0.
     */
    private String[] items;

    private ItemsDialogListener itemsDialogListener = null;

    public Dialog onCreateDialog(Bundle savedInstanceState){

        if(savedInstanceState != null){
            this.setTitle(savedInstanceState.getString(DIALOG_TITLE_BUNDLE));
            this.setItems(savedInstanceState.getStringArray(DIALOG_ITEMS_BUNDLE));
        }

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());

        adb.setTitle(this.getTitle());

        // A tap reports the item's zero-based position in items, and the list dialog closes itself
        // afterwards.
        adb.setItems(this.getItems(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if(ItemsDialog.this.getItemsDialogListener() != null) {
                    ItemsDialog.this.getItemsDialogListener().onChooseItem(item);
                }
            }
        });

        // Not cancelable, so back presses and outside taps do not dismiss it; the user must pick
        // an item. The fragment's own flag is set too, as it overrides the dialog's.
        adb.setCancelable(false);
        setCancelable(false);

        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        saved.putString(DIALOG_TITLE_BUNDLE, this.getTitle());
        // Saves the same array, so after recreation the list and its indices match what the caller
        // set.
        saved.putStringArray(DIALOG_ITEMS_BUNDLE, this.getItems());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ItemsDialogListener getItemsDialogListener() {
        return itemsDialogListener;
    }

    public void setItemsDialogListener(ItemsDialogListener itemsDialogListener) {
        this.itemsDialogListener = itemsDialogListener;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public interface ItemsDialogListener{
        void onChooseItem(int item);
    }
}
