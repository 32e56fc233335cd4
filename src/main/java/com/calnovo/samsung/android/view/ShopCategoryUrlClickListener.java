/*
 * Opens the buy page for a tapped thumbnail, looking up its shop URL in thumbnailShopUrls by the
 * tag's string form.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.calnovo.samsung.android.Intents;

final class ShopCategoryUrlClickListener implements View.OnClickListener {
	private ShopCategoryActivity activity;
	
	ShopCategoryUrlClickListener(ShopCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (null != view.getTag()) {
			Handler handler = new Handler();
			handler.sendEmptyMessage(-1);
			String key = view.getTag().toString();
			String shopUrl = (String)this.activity.thumbnailShopUrls.get(key);
			// The connection check runs only once a URL is found, so an unknown key never shows
			// the offline message.
			if (null != shopUrl && this.activity.checkHasConnectionOrShowOfflineMessage()) {
				Intent intent = Intents.shopBuyPageIntent(shopUrl);
				this.activity.startActivity(intent);
			}
		}
	}
}
