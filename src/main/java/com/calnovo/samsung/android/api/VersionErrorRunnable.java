/*
 * Shows an OK dialog with the warning title and the message mapped to APP_VERSION_NOT_SUPPORTED;
 * its button goes through DismissClickListener. The activity must implement DialogHost, since it
 * is cast before the dialog is shown.
 */
package com.calnovo.samsung.android.api;

import android.app.Activity;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.DialogHost;

final class VersionErrorRunnable implements Runnable {
    private DialogFactory dialog;

    private Activity activity;

    VersionErrorRunnable(DialogFactory dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Builds the version warning dialog.
        dialog
            .buildOkDialog(R.string.dialog_warning_title,
                ServerException.getMessageResId("APP_VERSION_NOT_SUPPORTED"),
                new DismissClickListener()).showIn((DialogHost) activity);
    }
}
