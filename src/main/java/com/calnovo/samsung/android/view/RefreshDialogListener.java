/*
 * Dismisses the clicked dialog, then returns the activity of the shop web view client to the
 * library through finishToLibrary.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
	private ShopWebViewClient owner;

	RefreshDialogListener(ShopWebViewClient paramShopWebViewClient) {
		this.owner = paramShopWebViewClient;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		owner.activity.finishToLibrary();
	}
}
