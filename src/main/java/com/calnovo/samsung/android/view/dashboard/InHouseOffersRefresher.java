/*
 * Runnable wrapper whose run calls showOffers on the given InHouseOffersView, so the offer display
 * can be scheduled.
 */
package com.calnovo.samsung.android.view.dashboard;

final class InHouseOffersRefresher implements Runnable {

    private InHouseOffersView offersView;

    InHouseOffersRefresher(InHouseOffersView inHouseOffersView) {
        offersView = inHouseOffersView;
    }

    public void run() {
        offersView.showOffers();
    }
}
