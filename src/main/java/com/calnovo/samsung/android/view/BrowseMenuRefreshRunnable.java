package com.calnovo.samsung.android.view;

/**
 * Invalidates the options menu of the active activity, if there is one
 */
final class BrowseMenuRefreshRunnable implements Runnable {

	private BrowseActivity activity;

	public BrowseMenuRefreshRunnable(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When no activity is active, the run does nothing.
		if (activity.activeActivity != null) {
			activity.activeActivity.invalidateOptionsMenuWrapped();
		}
	}
	
}
