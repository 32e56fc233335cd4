package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Opens the help, cancels the dialog and shows the bottom toolbar when there is no action bar
 */
final class LibraryDialogClickListener implements DialogInterface.OnClickListener {

    /** Reference to the parent activity */
    private LibraryActivity activity;

    /** Reference to the dialog object */
    private DialogFactory dialog;

    /**
     * @param parentActivity Parent activity reference
     * @param parentDialog Dialog reference
     */
    LibraryDialogClickListener(LibraryActivity parentActivity, DialogFactory parentDialog) {
        this.activity = parentActivity;
        this.dialog = parentDialog;
    }

    /**
     * @param dialogInterface the clicked dialog
     * @param which the clicked button
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Help opens before the dialog is cancelled, and the toolbar is shown only afterwards.
        this.dialog.openHelp();
        dialogInterface.cancel();
        // Without an action bar the bottom toolbar is shown again, passing 9000, as in the cancel
        // listener.
        if (!ActionBarCompat.isActionBarAvailable()) {
            this.activity.bottomToolbar.show(9000);
        }
    }
}
