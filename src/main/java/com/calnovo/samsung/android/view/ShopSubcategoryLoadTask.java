/*
 * Runnable that asks the shop DownloadManager singleton to load the activity's category with its
 * filter. It reads both fields when it runs, not when it is built.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.shop.DownloadManager;

final class ShopSubcategoryLoadTask implements Runnable {
    private ShopSubcategoryActivity activity;

    ShopSubcategoryLoadTask(ShopSubcategoryActivity shopSubcategoryActivity) {
        this.activity = shopSubcategoryActivity;
    }

    public final void run() {
        DownloadManager.getInstance().loadShop(this.activity, this.activity.category, this.activity.filter);
    }
}
