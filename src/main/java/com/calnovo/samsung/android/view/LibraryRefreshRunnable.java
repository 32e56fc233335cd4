/*
 * Starts the library magazine manager's background load, and does nothing when the activity has no
 * manager.
 */
package com.calnovo.samsung.android.view;

final class LibraryRefreshRunnable implements Runnable {

	private LibraryActivity activity;

	LibraryRefreshRunnable(LibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.magazineManager != null) {
			activity.magazineManager.startBackgroundLoad();
		}
	}

}
