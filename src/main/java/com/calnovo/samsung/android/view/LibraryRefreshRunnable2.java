package com.calnovo.samsung.android.view;

/**
 * When run, this only calls setupLayoutListener on the activity.
 */
final class LibraryRefreshRunnable2 implements Runnable {
    private LibraryActivity activity;

    LibraryRefreshRunnable2(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setupLayoutListener();
    }
}
