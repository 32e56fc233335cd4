package com.calnovo.samsung.android.view;

/**
 * Updates the activity's page numbers unless it is paused
 */
final class BrowsePageUpdateRunnable implements Runnable {

	private BrowseActivity activity;

	BrowsePageUpdateRunnable(BrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isPaused()) {
			// Passes the issue's current index and last page index.
			activity.updatePageNumbers(activity.issue.getCurrentIndex(), activity.issue.getLastPageIndex());
		}
	}

}
