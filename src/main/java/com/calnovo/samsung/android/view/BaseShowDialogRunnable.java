/*
 * Runnable that builds DialogFactory's app-version-not-supported dialog for the captured activity
 * and shows it in that activity on each run.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BaseShowDialogRunnable implements Runnable {
    private BaseActivity activity;

    BaseShowDialogRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public final void run() {
        new DialogFactory(this.activity).buildAppVersionNotSupportedDialog().showIn(this.activity);
    }
}
