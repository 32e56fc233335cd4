package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Simple listener that performs the item's action, then finishes the owner activity.
 */
public final class FinishWithActionListener implements DialogInterface.OnClickListener {
	private DialogFactory owner;
	private final Activity activity;
	private final DocumentPage item;

	public FinishWithActionListener(final DialogFactory owner, final Activity activity, final DocumentPage item) {
		this.owner = owner;
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Order is: dismiss the dialog, open the item through the Navigator, then finish this
		// activity. The pressed button is ignored.
		dialog.dismiss();
		// perform the item's action...
		Navigator.openAndFinish(this.activity, this.item);
		// ..then finish the owner activity
		this.activity.finish();
	}

}
