/*
 * Dismisses the dialog, then calls startDeleteTask with false and applies the static
 * LibraryDeleteListActivity.deleteMode to the activity through setDeleteMode.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

public final class LibraryDeleteDismissListener implements DialogInterface.OnClickListener {
	private LibraryDeleteListActivity activity;

	public LibraryDeleteDismissListener(LibraryDeleteListActivity paramLibraryDeleteListActivity)
	{
		this.activity = paramLibraryDeleteListActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.dismiss();
		activity.startDeleteTask(false);
		activity.setDeleteMode(LibraryDeleteListActivity.deleteMode);
	}
}
