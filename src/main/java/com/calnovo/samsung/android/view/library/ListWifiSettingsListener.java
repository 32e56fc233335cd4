/*
 * Listener for the turn-on-Wi-Fi button of the tip dialog from promptWifiAndDownload. It opens the
 * system Wi-Fi settings screen from the activity, then cancels the dialog, and neither downloads
 * nor opens the issue.
 */
package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;
import android.content.Intent;

final class ListWifiSettingsListener implements DialogInterface.OnClickListener {

    private IssueListAdapter owner;

    ListWifiSettingsListener(final IssueListAdapter aowner) {
        this.owner = aowner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        owner.activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        arg0.cancel();
    }
}
