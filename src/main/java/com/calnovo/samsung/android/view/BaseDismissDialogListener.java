/*
 * Dialog button listener whose only action, for whichever button is pressed, is to dismiss the
 * dialog that raised the click.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class BaseDismissDialogListener implements DialogInterface.OnClickListener {
    private BaseActivity activity;

    BaseDismissDialogListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
