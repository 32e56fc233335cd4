package com.calnovo.samsung.android.util;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.PageKey;

/**
 * Runs on the cache's executor: first loads the pages that were asked for and are not cached yet,
 * then, one page per run, the pages after the current position while the cache has room.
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
        PageKey pending = null;
        synchronized (cache.pendingRequests) {
            if (!cache.pendingRequests.isEmpty()) {
                pending = cache.pendingRequests.remove(0);
            }
        }
        if (pending != null) {
            if (cache.getCached(pending) == null) {
                cache.load(pending);
            }
            return;
        }

        if (cache.size() >= cache.maxSize) {
            return;
        }
        int last = document.getLastPageIndex();
        // currentPosition is one below the page last shown, so the page after it is +2.
        for (int index = Math.max(cache.currentPosition + 2, 1); index <= last; index++) {
            PageKey key = new PageKey(index, document.getLinkAt(index));
            if (cache.getCached(key) == null) {
                cache.load(key);
                return;
            }
        }
    }
}
