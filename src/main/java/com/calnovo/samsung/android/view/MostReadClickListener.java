/*
 * Opens the shop buy page for a most-read item: the clicked view's tag must hold a ShopItemInfo,
 * whose shop URL builds the intent that is started from the host view's context.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

/**
 * Shop buy button.
 */
final class MostReadClickListener implements View.OnClickListener {
	/**
	 * Host.
	 */
	private MostReadView view;

	/**
	 * Constructor.
	 */
	MostReadClickListener(MostReadView view) {
		this.view = view;
	}

	/**
	 * On buy click goes to buy page.
	 */
	public final void onClick(View v) {

		ShopItemInfo item = (ShopItemInfo) v.getTag();
		// A view with no tag is ignored.
		if (item != null) {

			Intent intent = Intents.shopBuyPageIntent(item.getShopUrl());
			view.getContext().startActivity(intent);
		}
	}
}
