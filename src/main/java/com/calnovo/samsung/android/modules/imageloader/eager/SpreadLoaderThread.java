/*
 * Builds the left, center and right low-resolution drawables for the newest submitted request on
 * one daemon thread. It reuses drawables from the submitted holder when the move is small. submit
 * stores the holder, takes the target index from the issue and raises interrupted, which makes run
 * drop an in-flight pass between decodes. A finished holder goes to the owner's callback and then
 * to the owner's delayed loader.
 */
package com.calnovo.samsung.android.modules.imageloader.eager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.view.issue.PageDrawable;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

/**
 * Serial execution, one-shot page loader thread.
 */
final class SpreadLoaderThread extends Thread {

  /**
   * Page index waiting to be processed, or -1 when no request is pending; submit writes it and run
   * consumes it under the lock.
   */
  private int pendingIndex = -1;

  private EagerImageLoader owner;

  /**
   * Set by submit and cleared when run takes a request; run checks it between decodes so that a
   * newer request cuts the current pass short.
   */
  private volatile boolean interrupted;

  private PageDrawableHolder request;

  /**
   * Index and layout of the last uninterrupted pass, used to build a new holder.
   */
  private int targetIndex;

  private boolean doublePage;

  /**
   * True when some slot differs from the request's drawables, so a new holder must be built
   * instead of reusing the request.
   */
  private boolean needsRedraw;

  /**
   * Bitmap for the page to the left of the target.
   */
  private PageDrawable leftBitmap;

  /**
   * Bitmap for the target page.
   */
  private PageDrawable centerBitmap;

  /**
   * Bitmap for the page to the right of the target.
   */
  private PageDrawable rightBitmap;

  /**
   * Creates a new worker thread.
   *
   * @param owner Thread context.
   */
  public SpreadLoaderThread(EagerImageLoader owner) {
    this.owner = owner;
    setDaemon(true);
    start();
  }

  @Override
  public final void run() {
    int destIndex;
    for (; ; ) {
      synchronized (this) {
        // Looping on the condition covers spurious wakeups; an interruption is printed and the
        // wait goes on.
        while (pendingIndex < 0) {
          try {
            wait();
          } catch (InterruptedException ex) {
            ex.printStackTrace();
          }
        }
        // Taking the index and clearing interrupted under the lock means only a submit made after
        // this point can mark the pass stale.
        destIndex = pendingIndex;
        pendingIndex = -1;
        interrupted = false;
      }

      DocumentPage issue = request.getIssue();

      boolean spreadLayout = issue.isDoublePage();

      // currentIndex is where the holder's drawables sit, while destIndex is the issue's index
      // read at submit time; their difference is the move.
      int currentIndex = request.getCurrentPageIndex();

      boolean isCenterLandscape = request.isImagesInLandscape();

      // Example: left-to-right spreads with current 4 and dest 6 give step 2 and displacement
      // (6-4)/2 = 1. Right-to-left single pages with current 5 and dest 4 give displacement 1 and
      // step -1, so the move still counts as forward. Division truncates, so a spread difference
      // of 3 also gives 1.
      int indexStep = spreadLayout ? 2 : 1;
      int indexDisplacement = destIndex - currentIndex;
      if (spreadLayout) {
        indexDisplacement /= 2;
      }
      if (issue.isRightToLeft()) {
        indexDisplacement = -indexDisplacement;
        indexStep = -indexStep;
      }
      // nextBufferIndex feeds the left slot and prevBufferIndex the right slot; the two examples
      // above give 4 and 8, then 5 and 3.
      int nextBufferIndex = destIndex - indexStep;
      int prevBufferIndex = destIndex + indexStep;

      // The current buffers can only be reused when their layout matches the issue's layout.
      boolean canReuseBuffers = (spreadLayout == isCenterLandscape);

      PageDrawable previous = request.getPreviousPage();
      PageDrawable center = request.getCurrentPage();
      PageDrawable next = request.getNextPage();

      needsRedraw = false;

      // Cases count steps of pages or spreads: a move of one or two reuses the drawables that
      // still overlap, 0 keeps what is present, and anything else decodes all three slots.
      switch (indexDisplacement) {
        case -2:
          // Backwards by two: only the previous page can be reused, as the right one.
          rightBitmap = (previous == null || !canReuseBuffers)
              ? decodePage(prevBufferIndex, spreadLayout) : previous;
          if (!interrupted) {
            centerBitmap = decodePage(destIndex, spreadLayout);
            if (!interrupted) {
              leftBitmap = decodePage(nextBufferIndex, spreadLayout);

            }
          }
          break;
        case -1:
          // Backwards, adjacent: the current page becomes the right one and the previous one the
          // center.
          rightBitmap = (center == null || !canReuseBuffers)
              ? decodePage(prevBufferIndex, spreadLayout) : center;
          if (!interrupted) {
            centerBitmap = (previous == null || !canReuseBuffers) ?
                decodePage(destIndex, spreadLayout) : previous;
            if (!interrupted) {
              leftBitmap = decodePage(nextBufferIndex, spreadLayout);

            }
          }
          break;
        case 0:
          // Same position with a matching layout: each present drawable is kept and only the
          // missing ones are decoded; a redraw is flagged only when a decode returns a drawable.
          if (canReuseBuffers) {
            if (previous == null) {
              leftBitmap = decodePage(nextBufferIndex, spreadLayout);
              if (leftBitmap != null) {
                needsRedraw = true;
              }
            } else {
              leftBitmap = previous;
            }

            if (!interrupted) {
              if (center == null) {
                centerBitmap = decodePage(destIndex, spreadLayout);
                if (centerBitmap != null) {
                  needsRedraw = true;
                }
              } else {
                centerBitmap = center;
              }

              if (!interrupted) {
                if (next == null) {
                  rightBitmap = decodePage(prevBufferIndex, spreadLayout);
                  if (rightBitmap != null) {
                    needsRedraw = true;
                  }
                } else {
                  rightBitmap = next;
                }
              }
            }
          } else {
            leftBitmap = decodePage(nextBufferIndex, spreadLayout);
            if (!interrupted) {
              centerBitmap = decodePage(destIndex, spreadLayout);
              if (!interrupted) {
                rightBitmap = decodePage(prevBufferIndex, spreadLayout);
              }
            }
          }
          break;
        // Forward by one: the old center becomes the left slot, the old next becomes the center,
        // and only the right slot is decoded.
        case 1:
          leftBitmap = (center == null || !canReuseBuffers) ?
              decodePage(nextBufferIndex, spreadLayout) : center;

          if (!interrupted) {
            centerBitmap = (next != null && canReuseBuffers) ?
                next : decodePage(destIndex, spreadLayout);

            if (!interrupted) {
              rightBitmap = decodePage(prevBufferIndex, spreadLayout);

            }
          }
          break;
        // Forward by two: only the old next still overlaps, now as the left slot.
        case 2:
          leftBitmap = (next == null || !canReuseBuffers) ?
              decodePage(nextBufferIndex, spreadLayout) : next;

          if (!interrupted) {
            centerBitmap = decodePage(destIndex, spreadLayout);

            if (!interrupted) {
              rightBitmap = decodePage(prevBufferIndex, spreadLayout);

            }
          }
          break;
        default:
          leftBitmap = decodePage(nextBufferIndex, spreadLayout);

          if (!interrupted) {
            centerBitmap = decodePage(destIndex, spreadLayout);

            if (!interrupted) {
              rightBitmap = decodePage(prevBufferIndex, spreadLayout);

            }
          }
          break;
      }

      // An interrupted pass leaves targetIndex and doublePage unchanged, because its slots are
      // dropped below.
      if (!interrupted) {
        targetIndex = destIndex;
        doublePage = spreadLayout;

        // A page change or a layout change always requires a new holder.
        if (indexDisplacement != 0 || isCenterLandscape != spreadLayout) {
          needsRedraw = true;
        }
      }

      PageDrawableHolder drawableHolder = null;
      // Built under the lock so that the request cannot be replaced while the holder is built.
      synchronized (this) {
        // Checked again under the lock because submit may have run after the check above; an
        // interrupted pass builds no holder.
        if (!interrupted) {
          // Example: displacement 0, a matching layout and all three drawables present leave
          // needsRedraw false, so the same holder is delivered again.
          if (!needsRedraw) {
            // Reuse the request's drawables, resized to the current surface.
            PageDrawable prevPage = request.getPreviousPage();
            PageDrawable currentPage = request.getCurrentPage();
            PageDrawable nextPage = request.getNextPage();

            int buffWidth = request.getSurfaceWidth();
            int buffHeight = request.getSurfaceHeight();

            if (prevPage != null)
              prevPage.resize(buffWidth, buffHeight);
            if (currentPage != null)
              currentPage.resize(buffWidth, buffHeight);
            if (nextPage != null)
              nextPage.resize(buffWidth, buffHeight);
            drawableHolder = request;
          } else {
            // New drawables were assigned, so build a new holder.
            drawableHolder = new PageDrawableHolder(leftBitmap, centerBitmap, rightBitmap, false,
                doublePage, request.getSurfaceHeight(), request.getSurfaceWidth(),
                request.getIssue(), targetIndex);
          }
        }
      }

      // Null only when the pass was interrupted; nothing is delivered and the loop moves on to the
      // pending request.
      if (drawableHolder != null) {
        owner.notifyLoaded(drawableHolder);

        // Schedule the delayed load for the new state.
        owner.delayThread.submit(drawableHolder, EagerImageLoader.scheduleDelayMs);
      }

      // Release the buffer references.
      leftBitmap = centerBitmap = rightBitmap = null;

    }
  }

  /**
   * Queues a new request.
   *
   * @param request The request parameters.
   */
  public final synchronized void submit(PageDrawableHolder request) {
    this.request = request;
    this.interrupted = true;
    // The target comes from the issue's current index, not from the holder's page index; run
    // compares the two to find the move.
    pendingIndex = this.request.getIssue().getCurrentIndex();
    notifyAll();
  }

  /**
   * Loads the thumbnail for a specified page or spread.
   *
   * @param index         The page index to load data from.
   * @param isDoublePaged Whether the pages are doublepaged or not.
   * @return The page drawable, or null if it couldn't be loaded.
   */
  private PageDrawable decodePage(final int index, final boolean isDoublePaged) {
    String method = "--> loadDrawable p" + index;
    DocumentPage document = request.getIssue();
    int width = request.getSurfaceWidth();
    int height = request.getSurfaceHeight();
    // No drawable is built without an issue, a sized surface or a non-negative index.
    if (document == null || width == 0 || height == 0 || index < 0)
      return null;

    // lastTwoPageIndex is the start of the final spread: a last page of 9 gives 8, and a last page
    // of 10 gives 10.
    int lastPageIndex = document.getLastPageIndex();
    int lastTwoPageIndex = ((lastPageIndex / 2) * 2);

    boolean isFirst, isLast;
    // In spread mode the first spread starts at 0; in single mode page 1 counts as first, so page
    // 0 follows the middle-page rules.
    if (isDoublePaged) {
      isFirst = (index == 0);
      isLast = (index == lastTwoPageIndex);

    } else {
      isFirst = (index == 1);
      isLast = (index == (lastPageIndex));
    }

    boolean leftThumbnailExists = ResourcePaths.isCached(document, ThumbnailRef.of(index));
    boolean rightThumbnailExists = isDoublePaged
        && ResourcePaths.isCached(document, ThumbnailRef.of(index + 1));

    // Apart from the first spread in spread mode, the left thumbnail must already be cached.
    if (isDoublePaged && isFirst || leftThumbnailExists) {
      if (isFirst || isLast) {
        if (isFirst) {
          if (isDoublePaged && !rightThumbnailExists) {
            return null;
          }
        } else { //isLast is true
          // With an odd last index such as 9, the final spread 8 has a right page 9 whose
          // thumbnail must be cached; with an even last index such as 10, spread 10 has no right
          // page to check.
          if (isDoublePaged && ((lastPageIndex % 2) == 1) && !rightThumbnailExists) {

            return null;
          }
        }
      } else {
        if (isDoublePaged && !rightThumbnailExists) {

          return null;
        }
      }

      Bitmap bitmap;
      BitmapFactory.Options options = request.getDecodeOptions();
      if (isDoublePaged) {
        ThumbnailRef left;
        ThumbnailRef right;
        if (document.isRightToLeft()) {
          left = ThumbnailRef.of(index + 1);
          right = ThumbnailRef.of(index);

        } else {
          left = ThumbnailRef.of(index);
          right = ThumbnailRef.of(index + 1);

        }
        bitmap = IssueBitmapLoader.loadCombinedBitmap(document, left, right, options);

      } else {

        bitmap = IssueBitmapLoader.loadThumbnail(document, ThumbnailRef.of(index), options);

      }
      // On a failed decode the thumbnails are requested for download and null is returned, so this
      // pass leaves the slot empty.
      if (bitmap == null) {
        LibraryManager libraryManager = LibraryManager.getInstance();
        libraryManager.downloadResource(document, ThumbnailRef.of(index));
        if (isDoublePaged) {
          libraryManager.downloadResource(document, ThumbnailRef.of(index + 1));
        }
      }
      return bitmap == null ? null : new PageDrawable(index, bitmap, width, height,
          document.getPageRects(index));
    }

    // The left thumbnail is not cached outside the first spread, so null is returned and no
    // download is requested.
    return null;
  }
}
