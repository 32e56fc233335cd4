package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;

/**
 * Cancels the dialog and shows the bottom toolbar when there is no action bar
 */
final class LibraryCancelClickListener implements DialogInterface.OnClickListener {

    /** Reference to the parent activity */
    private LibraryActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    LibraryCancelClickListener(LibraryActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param dialog the clicked dialog
     * @param which the clicked button
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // With an action bar only the dialog closes. Without one, the bottom toolbar is shown
        // again, passing 9000.
        if (!ActionBarCompat.isActionBarAvailable()) {
            this.activity.bottomToolbar.show(9000);
        }
    }
}
