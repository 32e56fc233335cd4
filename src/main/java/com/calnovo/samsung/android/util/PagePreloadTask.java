package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.PageKey;

import java.util.ArrayList;

/**
 * Runs on the cache's executor: while the cache has room, loads one page per run, the one of the
 * requested pages nearest to the current position that is not cached yet. The list of requested
 * pages is the reader's own, so it is only read here.
 */
final class PagePreloadTask implements Runnable {

    private final BitmapCache cache;
    private final DocumentPage document;

    PagePreloadTask(BitmapCache cache, DocumentPage document) {
        this.cache = cache;
        this.document = document;
    }

    @Override
    public void run() {
        if (cache.size() >= cache.maxSize || document.getLastPageIndex() <= 0) {
            return;
        }
        ArrayList<PageKey> requested = new ArrayList<PageKey>(cache.pendingRequests);
        PageKey nearest = null;
        for (PageKey key : requested) {
            if (cache.getCached(key) == null && (nearest == null
                    || Math.abs(key.index - cache.currentPosition) < Math.abs(nearest.index - cache.currentPosition))) {
                nearest = key;
            }
        }
        if (nearest != null) {
            cache.load(nearest);
        }
    }
}
