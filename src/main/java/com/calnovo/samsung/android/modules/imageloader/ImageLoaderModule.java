package com.calnovo.samsung.android.modules.imageloader;

import com.calnovo.samsung.android.module.TransformModule;

/**
 * Modules for the ImageLoader module family.
 */
public interface ImageLoaderModule extends TransformModule {
}
