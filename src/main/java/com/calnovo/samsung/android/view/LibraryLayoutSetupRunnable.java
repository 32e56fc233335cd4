/*
 * Calls back into the library activity to set up its layout listener whenever this runnable runs.
 */
package com.calnovo.samsung.android.view;

final class LibraryLayoutSetupRunnable implements Runnable {
    private LibraryActivity activity;

    LibraryLayoutSetupRunnable(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setupLayoutListener();
    }
}
