/*
 * Runnable that dismisses the progress dialog of the config load listener's activity each time it
 * runs.
 */
package com.calnovo.samsung.android.view;

final class DismissProgressRunnable implements Runnable {
    private ActivityConfigLoadListener listener;

    DismissProgressRunnable(ActivityConfigLoadListener configLoadListener) {
        this.listener = configLoadListener;
    }

    public final void run() {
        this.listener.activity.dismissActivityProgressDialog();
    }
}
