package com.calnovo.samsung.android.modules.imageloader.eager;

import android.graphics.Bitmap;

import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.view.issue.PageDrawable;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

/**
 * Serial execution, delayed and persistent single page loader thread.
 */
final class PageLoaderThread extends Thread {

  /**
   * Page index of the pending request, or -1 if there is none.
   */
  private int pendingPage = -1;

  /**
   * Parent class.
   */
  private EagerImageLoader owner;

  /**
   * Request descriptor.
   */
  private volatile PageDrawableHolder request;

  /**
   * Sleep interval in ms while waiting for the deadline.
   */
  private final long delayMs;

  /**
   * Time in ms after epoch (as returned by currentTimeMillis()) before which the request is not
   * processed.
   */
  private volatile long deadline;

  /**
   * Flag that indicates that there has been a new request.
   */
  private volatile boolean dirty;

  /**
   * Records whether the last loaded content was double paged.
   */
  private boolean wasDoublePage;

  /**
   * Creates a new worker thread.
   *
   * @param owner Thread context.
   */
  public PageLoaderThread(EagerImageLoader owner) {
    this.owner = owner;
    // The deadline is polled every 100 ms, so a load can start up to that much after it was due.
    delayMs = 100;
    // Daemon, because run loops forever and would otherwise keep the process alive.
    setDaemon(true);
    start();
  }

  /**
   * Executed job.
   */
  @Override
  public final void run() {
    while (true) {
      int page;
      synchronized (this) {
        // Waits for submit to set a page; an interrupt just goes back to waiting.
        while (pendingPage < 0) {
          try {
            wait();
          } catch (InterruptedException ex) {
            getClass().getSimpleName();
            ex.getMessage();
          }
        }
        // Taking the page and clearing dirty under the lock means any later submit sets dirty
        // again and cancels this load.
        page = pendingPage;
        pendingPage = -1;
        dirty = false;
      }

      // The deadline is re-read on every pass, so a submit during the wait pushes the load further
      // out.
      while (System.currentTimeMillis() < deadline) {
        // Wait until the scheduled time.
        try {
          sleep(delayMs);
        } catch (InterruptedException ex) {
          getClass().getSimpleName();
          ex.getMessage();
        }
      }

      // Skip if a newer request arrived or the high-resolution image for this page is already set.
      if (dirty || request.isHighRes() && request.getCurrentPageIndex() == page &&
          request.isImagesInLandscape() == request.getIssue().isDoublePage()) {
        // When dirty, pendingPage is already set, so the next pass handles the newer request
        // without waiting.
        continue;
      }
      PageDrawable drawable = loadImageData(page);
      if (drawable != null) {

        PageDrawableHolder drawableHolder = new PageDrawableHolder(request.getPreviousPage(),
            drawable, request.getNextPage(), true, wasDoublePage, request.getSurfaceHeight(),
            request.getSurfaceWidth(), request.getIssue(), page);

        boolean deliver;
        synchronized (this) {
          deliver = !dirty;
          if (deliver) {
            request = drawableHolder;
          }
        }
        // A submit during the decode makes this result stale, so it is dropped instead of
        // delivered.
        if (deliver) {
          owner.notifyLoaded(drawableHolder);
        }
      }

    }
  }

  /**
   * Checks one page and loads data into its high-resolution fields if successful.
   *
   * @param pageRawIndex The index of the page to load.
   * @return The loaded image, or null if it couldn't be loaded.
   */
  private PageDrawable loadImageData(final int pageRawIndex) {
    String method = "--> loadImage p" + pageRawIndex;
    DocumentPage issue = request.getIssue();
    ImageRef ref1;
    ImageRef ref2;

    ImageRef leftRef = ImageRef.of(pageRawIndex);
    // In double-page mode the right image is the next index; e.g. page 4 combines images 4 and 5.
    ImageRef rightRef = ImageRef.of(pageRawIndex + 1);

    boolean isDoublePage = issue.isDoublePage();

    boolean downloaded = false;
    // If any image has to be fetched, nothing is decoded in this pass and null is returned.
    if (!ResourcePaths.isCached(issue, leftRef)) {
      downloaded = true;
      LibraryManager.getInstance().downloadResource(issue, leftRef);
    }
    if ((isDoublePage) && (!ResourcePaths.isCached(issue, rightRef))) {
      downloaded = true;
      LibraryManager.getInstance().downloadResource(issue, rightRef);
    }

    PageDrawable drawable = null;
    if (!downloaded) {
      Bitmap bitmap = null;

      if (isDoublePage) {
        // Use the reversed order when loading a doublepaged spread for a right-to-left issue.
        if (!issue.isRightToLeft()) {
          ref1 = leftRef;
          ref2 = rightRef;
        } else {
          ref1 = rightRef;
          ref2 = leftRef;
        }
        bitmap = IssueBitmapLoader.loadCombinedBitmap(issue, ref1, ref2, request.getDecodeOptions());
        // Tells the holder built in run which layout this bitmap has.
        wasDoublePage = true;
      } else {
        bitmap = IssueBitmapLoader.loadScaledBitmap(issue, leftRef);
        wasDoublePage = false;
      }

      if (bitmap != null) {
        drawable = new PageDrawable(pageRawIndex, bitmap, request.getSurfaceWidth(),
            request.getSurfaceHeight(), issue.getPageRects(pageRawIndex));
      }
    }

    return drawable;
  }
  /**
   * Replaces any pending request, so only the latest page is loaded.
   */
  public final synchronized void submit(PageDrawableHolder request, long delayMs) {
    this.request = request;
    this.pendingPage = request.getCurrentPageIndex();
    // The deadline is absolute: a submit at time T with 500 ms is due at T+500.
    this.deadline = System.currentTimeMillis() + delayMs;
    this.dirty = true;
    notifyAll();
  }
}
