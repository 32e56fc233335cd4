/*
 * Abstract listener that a loader calls with each page holder it has finished building.
 */
package com.calnovo.samsung.android.modules.imageloader;

import com.calnovo.samsung.android.view.issue.PageDrawableHolder;

public abstract class ImageLoadCallback {

  public abstract void onImageLoaded(final PageDrawableHolder drawableHolder);
}
