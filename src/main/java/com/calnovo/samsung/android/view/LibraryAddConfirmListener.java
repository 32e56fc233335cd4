package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Deletes all issues when the dialog is confirmed
 */
final class LibraryAddConfirmListener implements DialogInterface.OnClickListener {

    /** Reference to the parent activity */
    private LibraryDeleteActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    public LibraryAddConfirmListener(LibraryDeleteActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param dialog the clicked dialog
     * @param which the clicked button
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Deletion finishes before the dialog is dismissed, and ClickGuard is reset only after
        // both.
        this.activity.deleteAllIssues();
        dialog.dismiss();
        ClickGuard.reset();
    }

}
