/*
 * Fronts the app's download service: the constructor binds it, and until DownloadServiceBinding
 * reports the connection, downloads wait in a local DownloadQueue and most status queries answer
 * false. Once bound, the binding sets the package-private service field and drains the queue into
 * it, and unbinding resets that field to null. The queue and the service field are the state
 * shared with DownloadServiceBinding. Listener objects are kept in a ListenerRegistry and looked
 * up by type.
 */
package com.calnovo.samsung.android.service;

import android.content.Context;
import android.content.ServiceConnection;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.resources.download.DownloadQueue;
import com.calnovo.samsung.android.resources.download.DownloadRequest;
import com.calnovo.samsung.android.resources.download.DownloadService;

import java.util.List;

/**
 * Manages a {@link DownloadService} by queuing downloads until one becomes available, and
 * delegating operations directly to the service.
 */
public abstract class ServiceClient {
    private static final String tag = ServiceClient.class.getSimpleName();

    private final ListenerRegistry listeners = new ListenerRegistry();

    final DownloadQueue downloadQueue = new DownloadQueue();
    /**
     * Passing this from a field initializer gives the binding an object whose constructor has not
     * run yet; downloadQueue is already set by then, because initializers run in declaration
     * order.
     */
    private final ServiceConnection serviceConnection = new DownloadServiceBinding(this);

    DownloadService service;

    protected ServiceClient() {
        // downloadServiceIntent names the app package, which Android requires for bindService
        // since API 21. BIND_AUTO_CREATE starts the service if needed; the connection arrives
        // later through DownloadServiceBinding, so service is still null when this constructor
        // returns.
        App.getAppContext().bindService(Intents.downloadServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //
    // Basic Lifecycle
    //

    @Override
    protected void finalize() throws Throwable {
        // Unbinding happens only when the garbage collector finalizes this object, and the runtime
        // gives no fixed time for that.
        App.getAppContext().unbindService(serviceConnection);
        super.finalize();
    }

    //
    // Listener Management
    //

    public final void register(Object object) {
        // Duplicates are ignored: registering the same object twice keeps one entry.
        listeners.addIfAbsent(object);
    }

    public final void unregister(Object object) {
        listeners.removeItem(object);
    }

    public final void unregisterAll(Class type) {
        listeners.removeInstancesOf(type);
    }

    public final List listenersOf(Class type) {
        return listeners.instancesOf(type);
    }

    //
    // Interacting with the Download Service
    //

    public final void enqueueDownload(DownloadRequest issue) {
        // While unbound the request waits in downloadQueue and is forwarded when
        // DownloadServiceBinding connects.
        if (service != null)
            service.addRequest(issue);
        else
            downloadQueue.addToken(issue);
    }

    public final void cancelAll() {
        if (service != null)
            service.cancelAll();
        // The local queue is cleared in either case, so requests queued before binding are dropped
        // too.
        downloadQueue.clearAll();
    }

    public final void updateStatus(String pubId, String issueId) {
        if (service != null)
            service.clearRequests(pubId, issueId);
        // Clears the issue from both the service and the local queue, whichever holds its
        // requests.
        downloadQueue.clearIssue(pubId, issueId);
    }

    //
    //  Checking the Download Service for Issue Status
    //

    public final boolean isQueued(String pubId, String issueId) {
        return service != null ? service.isQueued(pubId, issueId) : false;
    }

    public final boolean isIssueDownloading(String pubId, String issueId) {
        return service != null ? service.isCurrent(pubId, issueId) : false;
    }

    public final boolean hasActiveDownloads() {
        return service != null ? service.hasPendingWork() : false;
    }

    public final boolean isIssueAvailable(String pubId, String issueId) {
        // Only this query falls back to the local queue when no service is bound.
        return service != null ? service.isPending(pubId, issueId) : downloadQueue.isAvailableFor(pubId, issueId);
    }

    public final boolean isPending(String pubId, String issueId) {
        // Reads only the local queue; the binding drains it on connect, and downloads sent while
        // bound never enter it, so this answers only for requests made before binding.
        return downloadQueue != null && !downloadQueue.isEmpty() ? downloadQueue.containsIssue(pubId, issueId) : false;
    }

    public final boolean isDownloadSucceeded(String pubId, String issueId) {
        return service != null ? service.isCurrentHighPriority(pubId, issueId) : false;
    }
}
