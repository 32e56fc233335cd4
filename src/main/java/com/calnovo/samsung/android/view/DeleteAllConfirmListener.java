/*
 * Dialog button listener that calls reloadIssues(true) on the delete activity and then dismisses
 * the dialog. The button index is not checked.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    private LibraryDeleteActivity activity;

	public DeleteAllConfirmListener(LibraryDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		activity.reloadIssues(true);
		dialogInterface.dismiss();
	}
}
