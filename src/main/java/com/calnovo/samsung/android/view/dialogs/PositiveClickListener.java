/*
 * Bridges the positive button's View click to the dialog's positiveListener. It passes the dialog
 * and BUTTON_POSITIVE so a listener shared by both buttons can tell them apart.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    private CalnovoDialog dialog;

    PositiveClickListener(CalnovoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
