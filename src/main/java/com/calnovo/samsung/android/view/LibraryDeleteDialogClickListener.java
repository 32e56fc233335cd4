/*
 * Cancels a library delete from the dialog: whichever button is pressed, a selected issue is
 * unqueued and cleared, the dialog is dismissed and ClickGuard is reset.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Cancel delete dialog
 */
final class LibraryDeleteDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Activity.
	 */
	private LibraryDeleteActivity activity;

	/**
	 * Constructor.
	 */
	public LibraryDeleteDialogClickListener(LibraryDeleteActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cancel delete.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		// cancel delete
		if (activity.selectedIssue != null) {
			activity.selectedIssue.setQueued(false);
			activity.selectedIssue = null;
		}
		
		dialog.dismiss();
		// The reset runs even when no issue was selected.
		ClickGuard.reset();
	}
}
