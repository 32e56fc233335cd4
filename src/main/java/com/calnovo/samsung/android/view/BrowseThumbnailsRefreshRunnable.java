/*
 * Runnable wrapper that calls refreshThumbnails on the browse activity each time it is run.
 */
package com.calnovo.samsung.android.view;

final class BrowseThumbnailsRefreshRunnable implements Runnable {
    private BrowseActivity activity;

    BrowseThumbnailsRefreshRunnable(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void run() {
        this.activity.refreshThumbnails();
    }
}
