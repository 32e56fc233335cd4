package com.calnovo.samsung.android.view;

/**
 * Runnable that defers the browse activity's page refresh until it is run.
 */
final class BrowseActivityRefreshTaskL implements Runnable {
    private BrowseActivity activity;

    BrowseActivityRefreshTaskL(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void run() {
        this.activity.refreshPages();
    }
}
