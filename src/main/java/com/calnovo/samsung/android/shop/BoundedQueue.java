/*
 * A QueueBase subclass that routes the standard queue insert methods to QueueBase's offerItem and
 * putItem helpers.
 */
package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.util.QueueBase;

import java.util.concurrent.TimeUnit;

public final class BoundedQueue extends QueueBase {
	
	@Override
    public final boolean offer(Object r) {
		return offerItem(r);
	}

	@Override
	public final boolean offer(Object o, long timeout, TimeUnit unit)
			throws InterruptedException {
		return offerItem(o, timeout, unit);
	}

	@Override
	public final boolean add(Object o) {
        // Unlike offer, add signals a refused item by throwing IllegalStateException instead of
        // returning false.
        if (!offerItem(o)) {
			throw new IllegalStateException("Deque full");
		}
		return true;
	}

	@Override
	public final void put(Object o) throws InterruptedException {
		putItem(o);
	}


}
