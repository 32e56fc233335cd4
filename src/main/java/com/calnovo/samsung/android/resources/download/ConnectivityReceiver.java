package com.calnovo.samsung.android.resources.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity changes and pauses or resumes the download service
 * when connectivity comes up or is lost.
 *
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private DownloadService service;

    /**
     * Constructs a new receiver for the specified download service.
     * @param service the download service to pause and resume.
     */
    ConnectivityReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Connectivity is read again from ConnectivityManager rather than taken from the broadcast
        // intent.
        final boolean noConnectivity = !service.isNetworkAvailable();

        if (noConnectivity && !service.isPaused()) {
          service.stopWorker(true);
        }

        // If there is connectivity and the ServiceWorker is paused, make sure to resume it.
        if (!noConnectivity && service.isPaused()) {
            service.resumeWorker();
        }

        // If there is connectivity and the ServiceWorker is running, restart it.
        if (!noConnectivity && !service.isPaused()) {
            service.stopWorker(true);
            service.resumeWorker();
        }
    }
}
