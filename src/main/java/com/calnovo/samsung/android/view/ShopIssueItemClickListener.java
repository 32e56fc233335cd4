/*
 * Opens the shop buy page for a tapped row, taking the shop URL from the ShopItemViewHolder stored
 * in the row's tag. A row with no holder, or whose holder has no shop item, does nothing, so rows
 * must carry such a tag for a tap to act.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.view.shop.ShopItemViewHolder;

final class ShopIssueItemClickListener implements AdapterView.OnItemClickListener {

	private ShopGenericIssueListActivity activity;

	ShopIssueItemClickListener(ShopGenericIssueListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ShopItemViewHolder holder = (ShopItemViewHolder)v.getTag();

		if (holder != null) {
			if (holder.shopItem != null) {
				Intent buyIntent = Intents.shopBuyPageIntent(holder.shopItem.getShopUrl());
				activity.startActivity(buyIntent);
			}
		}
	}

}
