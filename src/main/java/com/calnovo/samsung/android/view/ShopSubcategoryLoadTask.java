package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.data.shop.ShopManager;

final class ShopSubcategoryLoadTask implements Runnable {
    private ShopSubcategoryActivity activity;

    ShopSubcategoryLoadTask(ShopSubcategoryActivity shopSubcategoryActivity) {
        this.activity = shopSubcategoryActivity;
    }

    public final void run() {
        // Reads category and filter from the activity when run, so changes made before then are
        // used.
        ShopManager.getInstance().loadSubcategory(this.activity, this.activity.category, this.activity.filter);
    }
}
