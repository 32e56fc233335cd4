/*
 * Wi-Fi tip button that opens the system Wi-Fi settings screen through the adapter's activity,
 * then closes the dialog.
 */
package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiSettingsListener implements DialogInterface.OnClickListener {

    private LibraryAdapter adapter;

    WifiSettingsListener(final LibraryAdapter a) {
        adapter = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {

        adapter.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        dialog.cancel();
    }
}
