/*
 * Interned reference to a page thumbnail by page index. of returns one instance per index,
 * creating and caching it the first time, so equal indexes give identical references.
 */
package com.calnovo.samsung.android.model;

import java.util.HashMap;

/**
 * Wraps a reference to a page thumbnail.
 */
public final class ThumbnailRef implements ContentRef {

    private static HashMap<Integer, ThumbnailRef> cache = new HashMap<Integer, ThumbnailRef>();

    private final int pageIndex;

    private ThumbnailRef(final int index) {
        this.pageIndex = index;
        // This cache is kept apart from ImageRef's, so index 3 gives a different object in each
        // class.
        cache.put(this.pageIndex, this);
    }

    public static ThumbnailRef of(final int pageIndex) {
        if (cache.containsKey(pageIndex)) {
            return cache.get(pageIndex);
        }
        return new ThumbnailRef(pageIndex);
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public ContentKind getKind() {
        return ContentKind.THUMBNAIL;
    }

    @Override
    public String toString() {
        return "{Thumbnail for page " + this.pageIndex + "}";
    }
}
