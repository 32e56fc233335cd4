package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Closes the web shop's service error dialog.
 */
final class ModalDialogDismissListener implements DialogInterface.OnClickListener {
	private ShopDialogRunnable runnable;

	ModalDialogDismissListener(ShopDialogRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
