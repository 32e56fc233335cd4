package com.calnovo.samsung.android.view.dashboard;

import com.calnovo.samsung.android.util.QueueBase;

import java.util.concurrent.BlockingQueue;

/**
 * Blocking queue that drops an element once its limit is exceeded.
 */

public final class LimitedBlockingQueue extends QueueBase implements BlockingQueue {

    private int limit = 64;
    private BitmapLoader owner;

    public LimitedBlockingQueue(BitmapLoader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean offer(Object element) {
        // check if limit is reached
        if (this.size() >= limit) {
            // drop one queued element first
            super.dropElement();
        }
        super.addElement(element);
        return true;
    }
}
