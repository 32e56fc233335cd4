package com.calnovo.samsung.android.modules.imageloader;

import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

/**
 * API of an image loader.
 */
public interface ImageLoaderApi {
  /**
   * Loads the images for the specified request right away.
   *
   * @param drawableHolder The holder containing the data associated to the page request.
   */
  void loadImmediately(PageDrawableHolder drawableHolder);

  /**
   * Schedules a delayed image load for the specified request.
   *
   * @param drawableHolder The holder containing the data associated to the page request.
   */
  void scheduleLoad(PageDrawableHolder drawableHolder);

  /**
   * Checks whether the image loader is idle.
   *
   * @return true if the loader is idle or false otherwise.
   */
  boolean isIdle();

  /**
   * Pauses or resumes the loader depending on the specified parameter.
   *
   * @param paused true to pause it or false to resume it.
   */
  void setPaused(boolean paused);
}
