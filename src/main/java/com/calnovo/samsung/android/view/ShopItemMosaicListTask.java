/*
 * Runnable that passes the list captured at construction to the mosaic activity's populateMosaic,
 * handing over the same list on every run.
 */
package com.calnovo.samsung.android.view;

import java.util.ArrayList;

final class ShopItemMosaicListTask implements Runnable {
    private ShopItemMosaicActivity activity;
    private ArrayList items;

    ShopItemMosaicListTask(ShopItemMosaicActivity shopItemMosaicActivity, ArrayList arrayList) {
        this.activity = shopItemMosaicActivity;
        this.items = arrayList;
    }

    public final void run() {
        this.activity.populateMosaic(this.items);
    }
}
