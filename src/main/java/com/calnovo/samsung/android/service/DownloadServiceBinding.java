/*
 * Connects the download service to a ServiceClient. On binding it stores the DownloadService in
 * the client and forwards every request the client queued while unbound; on unbinding it clears
 * the client's reference, so later requests queue again.
 */
package com.calnovo.samsung.android.service;

import com.calnovo.samsung.android.resources.download.DownloadService;
import com.calnovo.samsung.android.util.BoundService;
import com.calnovo.samsung.android.util.BoundServiceConnection;

/**
 * A concrete {@link BoundServiceConnection} which hands over its
 * {@link DownloadService} whenever it becomes available.
 */
final class DownloadServiceBinding extends BoundServiceConnection {
    private ServiceClient owner;

    DownloadServiceBinding(ServiceClient serviceClient) {
        owner = serviceClient;
    }

    @Override
    protected final void onServiceBound(BoundService boundService) {
        // The cast throws ClassCastException if the bound service is not a DownloadService; a null
        // passes the cast and skips the hand-over.
        DownloadService service = (DownloadService) boundService;
        super.onServiceBound(service);
        if (service != null) {
            owner.service = service;
            // owner.service is set before draining, so requests reach the service in takeNextToken
            // order until the queue is empty.
            while (!owner.downloadQueue.isEmpty())
                owner.service.addRequest(owner.downloadQueue.takeNextToken());
        }
    }

    @Override
    protected final void onServiceUnbound() {
        super.onServiceUnbound();
        owner.service = null;
    }
}
