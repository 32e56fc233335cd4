package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

final class DialogDismissListener3 implements DialogInterface.OnDismissListener {
	private BaseListActivity activity;
	private CalnovoDialog dialog;

	DialogDismissListener3(BaseListActivity activity, CalnovoDialog calnovoDialog) {
		this.activity = activity;
		this.dialog = calnovoDialog;
	}

	@Override
	public final void onDismiss(DialogInterface arg0) {
		// Removes this dialog from the activity's tracked list however it was closed.
		this.activity.dialogs.remove(this.dialog);
	}
}
