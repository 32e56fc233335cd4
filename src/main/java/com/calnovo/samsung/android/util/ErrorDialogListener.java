package com.calnovo.samsung.android.util;

import android.content.DialogInterface;

/**
 * Closes the error dialog shown by a {@link LoginController} action.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {

    private LoginController owner;

    ErrorDialogListener(LoginController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
