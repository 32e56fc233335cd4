package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Refreshes the activity's issues, closes the dialog and releases the click guard
 *
 */
final class DeleteItemConfirmListener implements DialogInterface.OnClickListener {
	
	private LibraryDeleteActivity activity;

	public DeleteItemConfirmListener(LibraryDeleteActivity activity) {
		this.activity = activity;
	}

	/**
	 * The guard is released last, after the refresh and dismissal, so the next click can acquire
	 * it again.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refreshIssues();
		dialog.dismiss();
		ClickGuard.reset();
	}
}
