/*
 * Bridges the negative button's View click to the dialog's negativeListener. It passes the dialog
 * and BUTTON_NEGATIVE so a listener shared by both buttons can tell them apart.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    private CalnovoDialog dialog;

    NegativeClickListener(CalnovoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
