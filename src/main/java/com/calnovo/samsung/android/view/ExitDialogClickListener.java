package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

    private ShopDownloadThread host;

    ExitDialogClickListener(ShopDownloadThread host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled before the host thread's activity is finished and its menu invalidated.
        dialog.cancel();
        host.activity.finish();
        host.activity.supportInvalidateOptionsMenu();
    }
}
