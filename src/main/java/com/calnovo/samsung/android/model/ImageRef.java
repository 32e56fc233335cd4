/*
 * Interned reference to a page's image by page index. of returns one shared instance per index,
 * creating and caching it on the first request.
 */
package com.calnovo.samsung.android.model;

import java.util.HashMap;

/**
 * Wraps a reference to a page.
 */
public final class ImageRef implements ContentRef {

    /**
     * This cache is separate from ThumbnailRef's, so the same index yields distinct image and
     * thumbnail references.
     */
    private static HashMap<Integer, ImageRef> cache = new HashMap<Integer, ImageRef>();

    private final int pageIndex;

    private ImageRef(final int index) {
        pageIndex = index;
        cache.put(pageIndex, this);
    }

    public static ImageRef of(final int pageIndex) {
        if (cache.containsKey(pageIndex)) {
            return cache.get(pageIndex);
        }
        return new ImageRef(pageIndex);
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    @Override
    public ContentKind getKind() {
        return ContentKind.IMAGE;
    }

    @Override
    public String toString() {
        return "{Image for page " + pageIndex + "}";
    }
}
