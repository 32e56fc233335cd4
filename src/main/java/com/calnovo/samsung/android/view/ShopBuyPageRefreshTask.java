/*
 * Runnable that calls loadIssueData on the shop buy page activity each time it runs.
 */
package com.calnovo.samsung.android.view;

final class ShopBuyPageRefreshTask implements Runnable {
    private ShopBuyPageActivity activity;

    ShopBuyPageRefreshTask(ShopBuyPageActivity shopBuyPageActivity) {
        this.activity = shopBuyPageActivity;
    }

    public final void run() {
        this.activity.loadIssueData();
    }
}
