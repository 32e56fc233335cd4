/*
 * Dialog button handler that dismisses the clicked dialog and then finishes the stored activity,
 * ignoring which button was pressed.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener that calls activity.finish() after dismissing the dialog
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener {
	private DialogFactory owner;
	private final Activity activity;

	public FinishActivityListener(final DialogFactory owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The dialog is closed before its activity is finished.
		dialog.dismiss();
		this.activity.finish();
	}

}
