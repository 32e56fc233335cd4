/*
 * Builds one NormalImageLoader from the first callback given to transform and returns that same
 * loader on every later call.
 */
package com.calnovo.samsung.android.modules.imageloader.normal;

import com.calnovo.samsung.android.modules.imageloader.ImageLoadCallback;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderApi;
import com.calnovo.samsung.android.modules.imageloader.ImageLoaderModule;

public class NormalImageLoaderModule implements ImageLoaderModule {

    private ImageLoaderApi loader;

    @Override
    public final Object transform(final Object instance) {
        final ImageLoadCallback callback = (ImageLoadCallback) instance;
        // Later calls reuse the first loader, so a callback passed afterwards is not attached.
        if (loader == null) {
            loader = new NormalImageLoader(callback);
        }

        return loader;
    }

    @Override
    public final Class getModuleClass() {
        return ImageLoadCallback.class;
    }
}
