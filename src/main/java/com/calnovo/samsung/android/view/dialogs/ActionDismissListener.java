/*
 * Dialog button handler that creates a LoginController for the stored activity and calls login().
 * It then dismisses the clicked dialog, whichever button index was passed.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.samsung.android.util.LoginController;

/**
 * Start the login flow and dismiss the modal popup.
 */
public final class ActionDismissListener implements DialogInterface.OnClickListener {
	private DialogFactory owner;
	private final Activity activity;

	public ActionDismissListener(final DialogFactory owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final LoginController loginController = new LoginController(this.activity);
		loginController.login();

		// Dismissal comes only after login() has returned.
		dialog.dismiss();
	}
}
