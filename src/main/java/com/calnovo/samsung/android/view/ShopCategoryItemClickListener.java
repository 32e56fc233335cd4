/*
 * Opens the buy page for a tapped shop list item, building the intent from that item's shop URL.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.view.shop.ShopItemViewHolder;

final class ShopCategoryItemClickListener implements AdapterView.OnItemClickListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryItemClickListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
		// The connection check comes first, so offline taps only show the message. A row without a
		// ShopItemViewHolder tag or without a shop item is skipped.
		if (this.activity.checkHasConnectionOrShowOfflineMessage()) {
			ShopItemViewHolder viewHolder = (ShopItemViewHolder)view.getTag();
			if ((null != viewHolder) && (null != viewHolder.shopItem)) {
				Intent intent = Intents.shopBuyPageIntent(viewHolder.shopItem.getShopUrl());
				this.activity.startActivity(intent);
			}
		}
	}
}
