package com.calnovo.samsung.android.modules.bitmaploader;

import com.calnovo.samsung.android.module.TransformModule;

/**
 * Marks modules that load bitmaps.
 */
public interface BitmapLoaderModule extends TransformModule{
}
