/*
 * Handles every broadcast it receives by making two calls on the library manager: first the
 * network-change handler, then the library reset.
 */
package com.calnovo.samsung.android.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
    private LibraryManager downloader;

    NetworkChangeReceiver(LibraryManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        downloader.onNetworkChanged();
        downloader.resetLibrary();
    }
}
