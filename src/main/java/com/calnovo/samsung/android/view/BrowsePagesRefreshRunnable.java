/*
 * Runnable wrapper that calls refreshPages on the browse activity each time it runs.
 */
package com.calnovo.samsung.android.view;

final class BrowsePagesRefreshRunnable implements Runnable {
    private BrowseActivity activity;

    BrowsePagesRefreshRunnable(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void run() {
        this.activity.refreshPages();
    }
}
