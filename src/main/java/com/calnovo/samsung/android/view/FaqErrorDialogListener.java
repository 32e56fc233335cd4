/*
 * Button handler for the FAQ load-error dialog: it dismisses the dialog, then finishes the FAQ
 * activity held by the owning web view client.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class FaqErrorDialogListener implements DialogInterface.OnClickListener {
	private FaqWebViewClient owner;

	FaqErrorDialogListener(FaqWebViewClient paramFaqWebViewClient) {
		this.owner = paramFaqWebViewClient;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.finish();
	}
}
