package com.calnovo.samsung.android.view;

/**
 * Runnable that defers the browse activity's progress refresh until it is run.
 */
final class BrowseRefreshRunnable implements Runnable {
    private BrowseActivity activity;

    BrowseRefreshRunnable(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void run() {
        this.activity.updateProgress();
    }
}
