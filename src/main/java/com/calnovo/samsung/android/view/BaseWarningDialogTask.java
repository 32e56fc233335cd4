/*
 * Runnable that shows an OK dialog with the shared warning title and the stored message, and wires
 * in a WarningDialogCancelListener built around this task.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BaseWarningDialogTask implements Runnable {
    private BaseActivity activity;
    private int messageId;

    BaseWarningDialogTask(BaseActivity baseActivity, int i) {
        this.activity = baseActivity;
        this.messageId = i;
    }

    public final void run() {
        // A negative message id makes the run a no-op, so a value such as -1 shows nothing.
        if (this.messageId >= 0) {
            new DialogFactory(this.activity).buildOkDialog(R.string.dialog_warning_title, this.messageId, new WarningDialogCancelListener(this)).showIn(this.activity);
        }
    }
}
