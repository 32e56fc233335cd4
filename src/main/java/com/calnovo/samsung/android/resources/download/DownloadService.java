/*
 * Keeps a DownloadQueue of requests and one DownloadWorker thread field, which is null while
 * paused. addRequest queues a request whose target file is absent and which is not the current
 * one, then starts a worker if the network is connected. The worker pulls work through
 * takeNextRequest, which records currentRequest, and calls clearCache when it gets nothing. A
 * ConnectivityReceiver registered in onCreate stops and restarts the worker. The worker field is
 * changed under the service's monitor, and in stopWorker and clearCache also under the queue's,
 * while the query methods report on issue downloads.
 */
package com.calnovo.samsung.android.resources.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.BoundService;
import com.calnovo.samsung.android.util.NetworkUtil;

import java.io.File;
import java.io.IOException;

/**
 * Service that downloads the queued resources in a background worker.
 */
public class DownloadService extends BoundService {

  public static final String TAG = DownloadService.class.getSimpleName();
  
  /**
   * Package-visible because the worker's retry and requeue paths call service.queue directly; it
   * is only set in onCreate.
   */
  DownloadQueue queue = null;
  private DownloadWorker worker = null;
  
  private ConnectivityReceiver connectivityReceiver;
  /**
   * The request last handed to the worker; it stays set until the next take, even after that
   * download ends.
   */
  private DownloadRequest currentRequest = null;
  
  /**
   * Returns false for a null request, a file already stored, or the same file address as the
   * current request; otherwise it returns addToken's result, and startWorker runs either way.
   */
  public final boolean addRequest(DownloadRequest request) {
    boolean result = false;
    // First check if the resource is not available.
    if ((request != null) && 
        !StorageUtils.fileExists(request.getResourceFileAddress()) &&
        !(currentRequest != null && currentRequest.getResourceFileAddress().
            equals(request.getResourceFileAddress()))) {
      // Add the resource request to the queue.
      result = queue.addToken(request);
      startWorker();
    }
    return result;
  }
  
  final DownloadRequest takeNextRequest() {
    if (NetworkUtil.isOnline()) {
      // 30 is the priority boundary used across the package: retries treat 30 and below as low,
      // and isCurrentHighPriority needs more than 30.
      currentRequest = queue.takeLowPriorityToken(30);
      if (currentRequest == null) {
        // Clearing the worker here makes isPaused true; the worker then gets null, calls
        // clearCache, which finds no worker to finish, and its loop ends because finished is set.
        stopWorker(true);
      }
    } else {
      currentRequest = queue.takeNextToken();
    }
    return currentRequest;
  }
  
  public final void cancelAll() {
    // partial=false stops the worker without it putting its in-flight request back, so clearAll is
    // not undone by a requeue.
    stopWorker(false);
    // Now clear all the requests in the queue.
    queue.clearAll();
  }

  public final void clearRequests(String pubId, String issueId) {
    if (currentRequest instanceof IssueDownload) {
      IssueDownload current = (IssueDownload)currentRequest;
      // dropCurrent makes the worker discard the file it is fetching instead of storing it; queued
      // requests for the issue are removed by clearIssue.
      if (current.getPubId().equals(pubId) && current.getIssueId().equals(issueId) && 
              worker != null) {
        worker.dropCurrent = true;
      }
    }
    queue.clearIssue(pubId, issueId);
  }

  public final boolean isQueued(String pubId, String issueId) {
    // The && chain binds before ?:, so this is false when paused, when there is no current
    // request, or when app settings are checked.
    return !isPaused() && (currentRequest != null) &&
           !App.isAppSettingsChecked() ? queue.containsIssue(pubId, issueId) : false;
  }
  
  public final boolean isCurrent(String pubId, String issueId) {
    // Also needs the queue to still hold the issue and the current request to be an IssueDownload
    // with both ids equal.
    return !isPaused() && (currentRequest != null) && (queue != null) && queue.containsIssue(pubId, issueId) &&
        IssueDownload.class.isInstance(currentRequest) && !App.isAppSettingsChecked() ? 
                ((IssueDownload)currentRequest).getPubId().equals(pubId) && 
                ((IssueDownload)currentRequest).getIssueId().equals(issueId) : false;
  }

  public final boolean hasPendingWork() {
    return (currentRequest != null) || !queue.isEmpty();
  }
  
  public final boolean isPending(String pubId, String issueId) {
    return !isPaused() ? queue.isAvailableFor(pubId, issueId) : false;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    queue = new DownloadQueue();
    // Create the nomedia file so android does not load the images into the gallery.
    File nomedia = new File(StorageUtils.appDir + "/.nomedia");
    // A failed create is ignored, so the service still starts without the .nomedia file.
    if (!nomedia.exists()) {
      try {
        new File(StorageUtils.appDir).mkdirs();
        nomedia.createNewFile();
      } catch (IOException e) {
      }
    }
    // Register the network receiver to pause and resume the service when connectivity comes up or down.
    connectivityReceiver = new ConnectivityReceiver(this);
    registerReceiver(connectivityReceiver, new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }
  
  public void onStart(Intent intent, int intent_id) {
    super.onStart(intent, intent_id);
  }
  
  @Override
  public void onDestroy() {
    unregisterReceiver(connectivityReceiver);
    synchronized(this) {
      // Only a live worker is interrupted and dropped, under the same lock as startWorker.
      if (worker != null && worker.isAlive()) {
        worker.interrupt();
        worker = null;
      }
    }
    super.onDestroy();
  }

  public final boolean isNetworkAvailable() {
    ConnectivityManager manager = 
        (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // No active network gives null info, reported as unavailable.
    return (info != null) ? info.isConnected() : false;

  }
  
  private synchronized void startWorker() {
    // Does nothing if a worker exists or there is no connection, so repeated addRequest calls
    // create no second thread.
    if ((worker == null) && isNetworkAvailable()) {
      worker = new DownloadWorker(this, this);
      worker.start();
    }
  }

  /**
   * This will clear all the cache and kill the thread if 
   * nothing is left to do.
   */
  final synchronized void clearCache() {
    // Do not allow any changes to the queue.
    synchronized (queue) {
      // The worker is retired only when the queue is empty. Progress is reset to 0 first, and a
      // RuntimeException there is ignored so finish still runs; the part directory is cleared in
      // every case.
      if (queue.isEmpty() && worker != null) {
        try {
          LibraryManager.getInstance().updateDownloadProgress(0, null);
        } catch (RuntimeException e) { }
        worker.finish(false);
        worker = null;
      }
    }
    StorageUtils.clearDirectory(new File(StorageUtils.partDir));
  }
  
  public final synchronized void stopWorker(boolean partial) {
    synchronized (queue) {
      if (worker != null) {
        // partial=true lets the worker put the request it is handling back on the queue when it
        // sees the finish flag.
        worker.finish(partial);
      }
      worker = null;
    }
  }
  
  public final boolean isPaused() {
    return worker == null;
  }

  final void resumeWorker() {
    startWorker();
  }

  public final boolean isCurrentHighPriority(String pubId, String issueId) {
    // Same conditions as isCurrent plus a priority above 30: a current request at 31 qualifies,
    // one at 30 does not.
    return !isPaused() && (currentRequest != null) && (queue != null) && 
        queue.containsIssue(pubId, issueId) && 
        IssueDownload.class.isInstance(currentRequest) && !App.isAppSettingsChecked() ? 
       (((IssueDownload)currentRequest).getPriority() > 30 ? 
      ((IssueDownload)currentRequest).getPubId().equals(pubId) && 
      ((IssueDownload)currentRequest).getIssueId().equals(issueId) : false) : false;
  }
  
}
