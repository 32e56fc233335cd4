/*
 * Shows an error dialog for a string resource id on the given activity, then closes that
 * activity's progress dialog. Which dialog is built depends first on App.isAppSettingsChecked()
 * and otherwise on whether the activity is the splash screen.
 */
package com.calnovo.samsung.android.api;

import android.app.Activity;
import android.content.Context;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.BaseListActivity;
import com.calnovo.samsung.android.view.SplashScreenActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.DialogHost;

final class ErrorDialogRunnable implements Runnable {
    private DialogFactory dialog;

    private int messageResId;

    private Activity activity;

    private Context context;

    ErrorDialogRunnable(DialogFactory dialog, int messageResId, Activity activity,
        Context context) {
        this.dialog = dialog;
        this.messageResId = messageResId;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        // Builds a generic error message.
        if (App.isAppSettingsChecked()) {
            // With settings checked, the OK dialog is used for any activity, which must implement
            // DialogHost since it is cast.
            dialog.buildOkDialog(R.string.dialog_warning_title, messageResId,
                new DismissClickListener()).showIn((DialogHost) activity);
        } else if (context instanceof DialogHost) {
            if ((activity instanceof SplashScreenActivity)) {
                dialog.buildHelpWarningDialog(messageResId).showIn((DialogHost) activity);
                // Only the authentication-failure message on the splash screen also logs the
                // session out, after its help dialog is shown.
                if (messageResId == R.string.server_error_authentication_failed) {
                    SessionManager.getInstance().logout();
                }
            } else {
                dialog.buildLibraryWarningDialog(messageResId).showIn((DialogHost) activity);
            }
        }

        // Progress dismissal runs even when no dialog was shown; activities outside both base
        // classes fall back to removing managed dialog id 0.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissActivityProgressDialog();
        } else if (activity instanceof BaseListActivity) {
            ((BaseListActivity) activity).dismissProgressDialog();
        } else {
            activity.removeDialog(0);
        }
    }
}
