package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Listener for cancel click events on base warning dialog
 *
 * @see BaseWarningDialogTask
 */
final class WarningDialogCancelListener implements DialogInterface.OnClickListener
{
    private BaseWarningDialogTask dialog;

    /**
     * Constructor
     *
     * @param dialog Dialog containing this cancel button
     */
    WarningDialogCancelListener( BaseWarningDialogTask dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        // Cancels the dialog passed to the callback, which is the one whose button was clicked.
        dialog.cancel();
    }

}
