/*
 * Runnable that calls the browse activity's toggleToolbar with true; it holds no other state.
 */
package com.calnovo.samsung.android.view;

final class BrowseUpdateRunnable implements Runnable {
	
	private BrowseActivity activity;

	BrowseUpdateRunnable(BrowseActivity browseActivityGetApplication) {
		this.activity = browseActivityGetApplication;
	}
	@Override
	public void run() {
		activity.toggleToolbar(true);
	}
}
