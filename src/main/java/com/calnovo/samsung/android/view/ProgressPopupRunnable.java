package com.calnovo.samsung.android.view;

/**
 * Runnable that defers placing the browse activity's download progress popup until it is run.
 */
final class ProgressPopupRunnable implements Runnable {
    private BrowseActivity activity;

    ProgressPopupRunnable(BrowseActivity browseActivity) {
        this.activity = browseActivity;
    }

    public final void run() {
        this.activity.positionProgressPopup();
    }
}
