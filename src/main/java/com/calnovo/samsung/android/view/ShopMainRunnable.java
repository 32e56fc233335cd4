/*
 * Runnable that tells ShopMainActivity's inHouseOffers to show its offers when run.
 */
package com.calnovo.samsung.android.view;

final class ShopMainRunnable implements Runnable {

    private ShopMainActivity shopActivity;

    ShopMainRunnable(ShopMainActivity activity) {
        shopActivity = activity;
    }

    public final void run() {
        shopActivity.inHouseOffers.showOffers();
    }
}
