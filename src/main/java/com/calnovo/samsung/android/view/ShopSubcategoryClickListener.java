/*
 * Click listener for subcategory items. When online, it opens the shop buy page for the
 * DefaultShopItem stored in the clicked view's tag.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.DefaultShopItem;

final class ShopSubcategoryClickListener implements View.OnClickListener {
    private ShopSubcategoryActivity activity;

    ShopSubcategoryClickListener(ShopSubcategoryActivity shopSubcategoryActivity) {
        this.activity = shopSubcategoryActivity;
    }

    public final void onClick(View view) {
        if (this.activity.checkHasConnectionOrShowOfflineMessage()) {
            DefaultShopItem defaultShopItem = (DefaultShopItem) view.getTag();
            // The tag must be a DefaultShopItem or null, and a null tag makes the click do
            // nothing.
            if (defaultShopItem != null) {
                this.activity.startActivity(Intents.shopBuyPageIntent(defaultShopItem.getShopUrl()));
            }
        }
    }
}
