/*
 * Retry listener that creates a LoginController for the stored activity, calls register on it, and
 * then dismisses the dialog. Dismissing rather than cancelling means no cancel listener on the
 * dialog runs.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.samsung.android.util.LoginController;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private DialogFactory factory;

    public RetryClickListener(DialogFactory factory, Activity activity) {
        this.factory = factory;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoginController loginController = new LoginController(activity);
        loginController.register();
        dialogInterface.dismiss();
    }
}
