/*
 * Handles the three outcomes of a SessionManager config load for a BaseActivity. Every outcome
 * runs finishLoad first. After that, a non-paused activity goes on to the international stores
 * step on success, or to showError on failure, which gets -1 when the failure carries no code.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;

final class ActivityConfigLoadListener implements ConfigLoadListener {

    final BaseActivity activity;
    private boolean dismissProgress;

    ActivityConfigLoadListener(BaseActivity activity, boolean dismissProgress) {
        this.activity = activity;
        this.dismissProgress = dismissProgress;
    }

    @Override
    public final void onConfigLoaded() {
        finishLoad();
        if (!activity.isPaused()) {
            activity.runOnUiThread(new InternationalStoresRunnable(this));
        }
    }

    @Override
    public final void onConfigLoadFinishedWError() {
        finishLoad();
        if (!activity.isPaused()) {
            activity.showError(-1);
        }
    }

    @Override
    public final void onConfigLoadError(int i) {
        finishLoad();
        if (!activity.isPaused()) {
            activity.showError(i);
        }
    }

    /**
     * This is the shared first step of all three callbacks: it unregisters from SessionManager,
     * then posts the progress dismissal only if the constructor's flag asked for it.
     */
    private void finishLoad() {
        SessionManager.getInstance().removeObserver(this);
        if (dismissProgress) {
            activity.runOnUiThread(new DismissProgressRunnable(this));
        }
    }

}
