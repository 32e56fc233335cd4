package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog action that opens the system Wi-Fi settings screen, then dismisses the dialog.
 */
final class WifiSettingsListener2 implements DialogInterface.OnClickListener {

    private LibraryAdapter2 owner;

    WifiSettingsListener2(final LibraryAdapter2 aowner) {
        this.owner = aowner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        arg0.cancel();
    }
}
