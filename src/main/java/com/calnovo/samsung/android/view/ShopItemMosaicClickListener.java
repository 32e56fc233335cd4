/*
 * Click listener for mosaic items. When online, it opens the shop buy page for the ShopItemInfo
 * stored in the clicked view's tag.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

final class ShopItemMosaicClickListener implements View.OnClickListener {
    private ShopItemMosaicActivity activity;

    ShopItemMosaicClickListener(ShopItemMosaicActivity shopItemMosaicActivity) {
        this.activity = shopItemMosaicActivity;
    }

    public final void onClick(View view) {
        if (this.activity.checkHasConnectionOrShowOfflineMessage()) {
            ShopItemInfo shopItemInfo = (ShopItemInfo) view.getTag();
            // A view without a tag is ignored, as is any click while offline.
            if (shopItemInfo != null) {
                this.activity.startActivity(Intents.shopBuyPageIntent(shopItemInfo.getShopUrl()));
            }
        }
    }
}
