/*
 * Runnable that asks its browse activity to show the page tip; it keeps no state beyond that
 * activity.
 */
package com.calnovo.samsung.android.view;

final class BrowseInitRunnable implements Runnable {
	
	private BrowseActivity activity;

	BrowseInitRunnable(BrowseActivity browseActivityGetApplication) {
		this.activity = browseActivityGetApplication;
	}
	@Override
	public void run() {
		activity.showPageTip();
	}
}
