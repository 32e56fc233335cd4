/*
 * Dialog button listener that closes the dialog, calls startRestoreTask with false, and then
 * reapplies the class-wide deleteMode value to the list activity.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Closes the dialog and updates the list activity's mode
 *
 */
public final class LibraryDeleteListClickListener implements DialogInterface.OnClickListener {
	
	private LibraryDeleteListActivity activity;

	public LibraryDeleteListClickListener(LibraryDeleteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startRestoreTask(false);
	    activity.setDeleteMode(LibraryDeleteListActivity.deleteMode);
 }
}
