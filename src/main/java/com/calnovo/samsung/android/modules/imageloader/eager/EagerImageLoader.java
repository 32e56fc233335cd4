/*
 * Loads page images on two daemon threads that each loader starts when it is built. An immediate
 * load goes to a spread loader that builds the neighbouring low-resolution drawables. A scheduled
 * load goes to a page loader that waits out scheduleDelayMs before loading full images. Both
 * threads report through notifyLoaded, which is synchronized so that the callback runs for one
 * thread at a time.
 */
package com.calnovo.samsung.android.modules.imageloader.eager;

import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderApi;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

public class EagerImageLoader implements ImageLoaderApi {

  /**
   * Time to wait in ms before a scheduled load runs.
   */
  static long scheduleDelayMs = 500;

  private SpreadLoaderThread drawThread;
  PageLoaderThread delayThread;
  private ImageLoadCallback callback;

  public EagerImageLoader(final ImageLoadCallback callback) {
    this.callback = callback;
    drawThread = new SpreadLoaderThread(this);
    delayThread = new PageLoaderThread(this);
  }


  @Override
  public final void loadImmediately(final PageDrawableHolder drawableHolder) {
    drawThread.submit(drawableHolder);
  }

  @Override
  public final void scheduleLoad(final PageDrawableHolder drawableHolder) {
    delayThread.submit(drawableHolder, scheduleDelayMs);
  }

  protected final synchronized void notifyLoaded(
      final PageDrawableHolder drawableHolder) {
    callback.onImageLoaded(drawableHolder);
  }

  @Override
  public final boolean isIdle() {
    return false;
  }

  @Override
  public final void setPaused(final boolean paused) {

  }
}
