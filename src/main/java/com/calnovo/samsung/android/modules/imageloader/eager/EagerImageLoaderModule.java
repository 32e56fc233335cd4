/*
 * Module that turns an image load callback into a loader. The first transform creates the loader,
 * and every later call returns that same instance, ignoring the callback passed then.
 */
package com.calnovo.samsung.android.modules.imageloader.eager;

import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderApi;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderModule;

public class EagerImageLoaderModule implements ImageLoaderModule {

  private ImageLoaderApi loader;

  @Override
  public final Object transform(final Object input) {
    ImageLoadCallback callback = (ImageLoadCallback) input;
    if (loader == null)
      loader = new EagerImageLoader(callback);
    return loader;

  }

  @Override
  public final Class getModuleClass() {
    return ImageLoadCallback.class;
  }
}
