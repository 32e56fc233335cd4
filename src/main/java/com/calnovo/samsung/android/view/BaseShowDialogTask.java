/*
 * Runnable that shows a titled dialog in the captured activity. The title and message resource ids
 * are fixed at construction, and a new DialogFactory builds the dialog on every run.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BaseShowDialogTask implements Runnable {
    private BaseActivity activity;
    private int titleId;
    private int messageId;

    BaseShowDialogTask(BaseActivity baseActivity, int i, int i2) {
        this.activity = baseActivity;
        this.titleId = i;
        this.messageId = i2;
    }

    public final void run() {
        new DialogFactory(this.activity).buildTitledDialog(this.titleId, this.messageId).showIn(this.activity);
    }
}
