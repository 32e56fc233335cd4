/*
 * Dialog click listener that only cancels the dialog it was clicked in, whatever button was
 * pressed.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {

    private BaseListHandler host;

    CancelDialogClickListener(BaseListHandler host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
