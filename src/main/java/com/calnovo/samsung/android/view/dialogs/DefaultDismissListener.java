/*
 * Dialog button listener whose only action is to cancel the dialog that was clicked, whichever
 * button fired.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;

class DefaultDismissListener implements DialogInterface.OnClickListener {
    public DefaultDismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
