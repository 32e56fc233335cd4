/*
 * Runnable that starts the international stores screen on the listener's activity. It passes the
 * user's newsstand id as SessionManager reports it at run time.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.config.SessionManager;

final class InternationalStoresRunnable implements Runnable {
    private ActivityConfigLoadListener listener;

    InternationalStoresRunnable(ActivityConfigLoadListener configLoadListener) {
        this.listener = configLoadListener;
    }

    public final void run() {
        this.listener.activity.startInternationalStores(SessionManager.getUserNewsstandId());
    }
}
