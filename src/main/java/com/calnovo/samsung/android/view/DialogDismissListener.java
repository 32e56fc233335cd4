/*
 * Dialog button listener that dismisses the dialog on any button. The which index plays no part in
 * what it does.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    private ShopBuyPageWebViewClient owner;
	DialogDismissListener(ShopBuyPageWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
};
