/*
 * Runnable that opens BaseActivity's options menu, clearing its mShouldOpenMenu flag before the
 * call.
 */
package com.calnovo.samsung.android.view;

final class OpenOptionsMenuRunnable implements Runnable {
    private BaseActivity activity;

    OpenOptionsMenuRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.mShouldOpenMenu = false;
        activity.openOptionsMenu();
    }
}
