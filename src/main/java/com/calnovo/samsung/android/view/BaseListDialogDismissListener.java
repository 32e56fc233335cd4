/*
 * Removes a dialog from the activity's dialog collection when the dialog is dismissed, so the
 * activity stops tracking it once it closes.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

final class BaseListDialogDismissListener implements DialogInterface.OnDismissListener {
	private BaseListActivity activity;
	private CalnovoDialog dialog;

	BaseListDialogDismissListener(BaseListActivity activity, CalnovoDialog calnovoDialog) {
		this.activity = activity;
		this.dialog = calnovoDialog;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		// Removes the dialog given at construction, not the DialogInterface argument.
		this.activity.dialogs.remove(this.dialog);
	}
}
