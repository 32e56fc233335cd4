/*
 * Opens the shop buy page for the DefaultShopItem stored as the clicked view's tag. It uses the
 * item's shop URL and starts the activity from the FeaturedMagazineView's context.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.DefaultShopItem;

final class FeaturedMagazineClickListener implements View.OnClickListener {

    private FeaturedMagazineView magazineView;

    FeaturedMagazineClickListener(FeaturedMagazineView view) {
        super();
        magazineView = view;
    }

    public void onClick(View view) {
        DefaultShopItem   item   = (DefaultShopItem)view.getTag();

        // A view without a tag does nothing.
        if(item != null) {
            Intent shopIntent = Intents.shopBuyPageIntent(
                item.getShopUrl());

            magazineView.getContext().startActivity(shopIntent);
        }
    }
}
