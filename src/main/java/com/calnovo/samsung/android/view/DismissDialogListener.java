/*
 * Dismisses the dialog for whichever button fires it, without reading the which index.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private DialogHost owner;
	DismissDialogListener(DialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
