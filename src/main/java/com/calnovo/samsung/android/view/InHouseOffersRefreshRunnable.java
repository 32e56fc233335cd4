/*
 * When run, asks the given in-house offers view to show its offers; because it calls a view
 * method, it belongs on the UI thread.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dashboard.InHouseOffersView;

final class InHouseOffersRefreshRunnable implements Runnable {
	private ShopCategoryActivity activity;
	private InHouseOffersView offersView;
	
	InHouseOffersRefreshRunnable(ShopCategoryActivity activity, InHouseOffersView offersView) {
		this.activity = activity;
		this.offersView = offersView;
	}
	
	@Override
	public final void run()
	{
		offersView.showOffers();
	}
}
