package com.calnovo.samsung.android.resources.download;

import android.content.Intent;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Background worker that will be responsible for downloading all
 * resources and returning to the processor.
 */
final class DownloadWorker extends Thread {
  
  private DownloadService service;
  /**
   * DownloadService passes itself for both service and owner.
   */
  private DownloadService owner = null;

  private volatile boolean finished = false;
  /**
   * Written before the volatile finished, so a thread that sees finished also sees this partial
   * flag.
   */
  private boolean finishRequested;
  
  // If the current token is somehow dropped, this should be set so its download is discarded.
  boolean dropCurrent = false;
  
  /**
   * An 8 KiB buffer reused for every download. Only this thread uses it.
   */
  private final byte[] buffer = new byte[8192];

  /**
   * It may not be wise to retry downloading some files too many times.
   * Use this to control the number of retries per element.
   */
  private int retryCount = 0;
  
  private final String tempDir = StorageUtils.getPartDir();
  
  public DownloadWorker(DownloadService context, DownloadService owner) {
    super("BackgroundService");
    this.service = context;
    this.owner = owner;
  }
  
  /**
   * Finishes the worker.
   * 
   * @param partial true if the request being processed is to be put back on the queue.
   */
  public final void finish(boolean partial) {
    finishRequested = partial;
    finished = true;
  }
  
  @Override
  @SuppressWarnings("all")
  public final void run() {
    // Returns without taking any request when settings are checked.
    if (App.isAppSettingsChecked()) {
      return;
    }
    while (!finished) {
      DownloadRequest request = owner.takeNextRequest();
      if (request != null) {
        if (StorageUtils.fileExists(request.getResourceFileAddress())) {
          // Already downloaded.
          dropCurrent = false;
          continue;
        }
        if (!StorageUtils.hasFreeSpace()) {
          service.cancelAll();
          LibraryManager.getInstance().sendUpdateMessage();
          continue;
        }
        // The resource address must contain a directory part.
        request.getResourceFileAddress().substring(0, 
            request.getResourceFileAddress().lastIndexOf(File.separatorChar));
        // The temp file name is the current time in milliseconds, placed in the part directory.
        String tempPath = StoragePaths.join(tempDir, System.currentTimeMillis() + ".tmp");
        // Open a connection to the resource location
        HttpURLConnection urlConnection = null;

        try {
          final URL url = new URL(request.getResourceURL());
          urlConnection = (HttpURLConnection) url.openConnection();
          // 60 seconds
          urlConnection.setConnectTimeout(60 * 1000);
          urlConnection.setReadTimeout(60 * 1000);
            // Finish was requested while connecting. A partial finish puts the request back on the
            // queue. The continue still runs the finally block, which disconnects and deletes the
            // temp file.
            if (finished) {
            dropCurrent = false;
            if (finishRequested) {
              reportComplete(request);
            }
            continue;
          }
          final int responseCode = urlConnection.getResponseCode();
          if (responseCode == HttpURLConnection.HTTP_OK) { // 200 response code
            final int contentLength = urlConnection.getContentLength();
            // The whole body is read before finished is checked again.
            int currentLengthTotal = downloadToFile(tempPath, urlConnection, 0);

            if (finished) {
              // If we have to finish, then clean the temp directory.
              StorageUtils.clearDirectory(new File(tempDir));
              if (finishRequested) {
                reportComplete(request);
              }
              continue;
            }

            // A length of -1 means the server sent none, so the file is stored as read without a
            // size check.
            if(contentLength != -1) { // if contentLength is not -1 for a url then this is applicable
              // A short or long body, or a service paused meanwhile, leads to a retry instead of
              // storing the file.
              if ((contentLength == currentLengthTotal) && !service.isPaused()) {
                // A dropped token is not stored.
                if (!dropCurrent) {
                  finalizeDownload(request, tempPath);
                  retryCount = 0;
                }
              } else {
                retryRequest(request);
              }
            }
            else { // this is applicable for HTTP_OK and contentLength=-1 (e.g. an XML feed from which we cannot calculate the CL)
              if (!dropCurrent) {
                finalizeDownload(request, tempPath);
                retryCount = 0;
              }
            }
          } else if ((responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) &&
              (responseCode < 600)) {
            // Response codes 400-599 are client or server errors; the token is dropped.
          } else {
            // Retry if download fails
            retryRequest(request);
          }

        } catch (MalformedURLException mue) {
        } catch (SocketTimeoutException ste) {
          Intent i = new Intent("TimeOutException");
          i.putExtra("exception", "time out");
          service.sendBroadcast(i);
          retryRequest(request);
        } catch (SocketException se) {
          // Put the request back on the queue and wait a moment.
          reportComplete(request);
          try {
            sleep(1000);
          } catch (InterruptedException ie) {
          }
        } catch (IOException ioe) {
          if (!StorageUtils.hasFreeSpace()) {
            service.cancelAll();
            LibraryManager.getInstance().sendUpdateMessage();
          } else {
            retryRequest(request);
          }
        } catch (Exception e) {
        } finally {
          // Runs on every continue as well. The temp file is gone after a successful rename,
          // otherwise it is deleted here.
          dropCurrent = false;
          if ( urlConnection != null ){
            urlConnection.disconnect();
          }
          File tempFile = new File(tempPath);
          if ( tempFile.exists() ){
            tempFile.delete();
          }
        }
      } else {
        // Nothing to download, clear part dir:
        owner.clearCache();
      }
      dropCurrent = false;
    }
  }

  private void retryRequest(DownloadRequest request) {
    // After three counted retries the token is removed from the queue.
    if (3 <= retryCount) {
      service.queue.removeToken(request);
      retryCount = 0;
    } else {
      retryCount++;
      int priority = request.getPriority();
      // Each retry lowers the priority by 3 without crossing the 30 boundary. For example 40
      // becomes 37, 32 becomes 31 instead of 29, 20 becomes 17, and 3 or 2 become -1. A priority
      // of 0 becomes -3.
      boolean isLow = priority <= 30;
      int retryPriority = priority - 3;
      // This is a potentially subtle operation. Careful with priorities.
      if (isLow) {
        if (priority != 0 && retryPriority <= 0) {
          retryPriority = -1;
        }
      } else {
        if (retryPriority <= 30) {
          retryPriority = 31;
        }
      }
      request.setPriority(retryPriority);
      // Back on the queue directly: addRequest refuses the request the service holds as current.
      reportComplete(request);
    }
  }

  private void reportComplete(DownloadRequest request) {
    // Put the request back on the queue so it is downloaded later.
    service.queue.addToken(request);
  }

  /**
   * Parent directories are created before the temp file is renamed into place. Priority-30
   * requests do not report progress.
   */
  private static void finalizeDownload(DownloadRequest request, String tempPath) {
    File tempFile = new File(tempPath);
    request.setDownloadedSize(tempFile.length());
    final String parent = new File(request.getResourceFileAddress()).getParent();
    new File(parent).mkdirs();
    tempFile.renameTo(new File(request.getResourceFileAddress()));
    if (request.getPriority() != 30) {
      LibraryManager.getInstance().updateDownloadProgress(request.getDownloadedSize(), request);
    }
    request.ready();
  }
  
  /**
   * Writes the response body of the connection to the given file.
   * 
   * @param tempPath
   *          file to write the content to
   * @param urlConnection
   *          the connection ready to read a file
   * @param progressPercent
   *          not used
   * @return number of bytes read
   * @throws IOException
   */

  private int downloadToFile(String tempPath, HttpURLConnection urlConnection, final int progressPercent) throws IOException {
    // An int count, compared with getContentLength, which is also an int.
    int totalDownloaded = 0;
    InputStream inStr = urlConnection.getInputStream();
    
    OutputStream out = new FileOutputStream(tempPath);
    try {
    int read;
    // Copy the response into the file
    do {
      read = inStr.read(buffer);

      if (read != -1) {
        totalDownloaded += read;
        out.write(buffer, 0, read);
      }
      
    } while (read != -1);
    
    out.flush();
    } finally {
      out.close();
    }
    
    return totalDownloaded;
  }

}
