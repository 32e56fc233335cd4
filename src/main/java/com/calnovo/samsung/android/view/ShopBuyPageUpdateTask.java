/*
 * Runnable that calls populateViews on the shop buy page activity each time it runs.
 */
package com.calnovo.samsung.android.view;

final class ShopBuyPageUpdateTask implements Runnable {
    private ShopBuyPageActivity activity;

    ShopBuyPageUpdateTask(ShopBuyPageActivity shopBuyPageActivity) {
        this.activity = shopBuyPageActivity;
    }

    public final void run() {
        this.activity.populateViews();
    }
}
