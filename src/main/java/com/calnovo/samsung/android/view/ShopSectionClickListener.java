/*
 * Opens the shop buy page for a tapped item, using the ShopItemInfo stored as the view's tag.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

final class ShopSectionClickListener implements View.OnClickListener {

    private ShopSectionBaseActivity activity;

    ShopSectionClickListener(ShopSectionBaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Nothing starts unless the connection check passes, and a view without a ShopItemInfo tag
        // is ignored.
        if (activity.checkHasConnectionOrShowOfflineMessage()) {
            ShopItemInfo shopItemInfo = (ShopItemInfo) view.getTag();
            if (shopItemInfo != null) {
                activity.startActivity(Intents.shopBuyPageIntent(shopItemInfo.getShopUrl()));
            }
        }
    }
}
