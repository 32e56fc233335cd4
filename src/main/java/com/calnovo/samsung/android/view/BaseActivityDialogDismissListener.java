/*
 * Keeps BaseActivity's list of shown dialogs current by removing one dialog from mShownDialogs
 * when that dialog is dismissed.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

final class BaseActivityDialogDismissListener implements DialogInterface.OnDismissListener {

    private BaseActivity activity;
    private CalnovoDialog dialog;

    BaseActivityDialogDismissListener(BaseActivity baseActivity, CalnovoDialog calnovoDialog) {
        activity = baseActivity;
        dialog = calnovoDialog;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        // When mShownDialogs is null the dismissal is ignored.
        if (activity.mShownDialogs != null) {
            activity.mShownDialogs.remove(dialog);
        }
    }
}
