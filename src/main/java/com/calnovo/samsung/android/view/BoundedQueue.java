/*
 * Queue whose offer calls super.removeOldest() once the size exceeds the capacity of 12, then
 * appends the new object. offer always returns true.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.util.QueueBase;

import java.util.concurrent.BlockingQueue;

public final class BoundedQueue extends QueueBase implements BlockingQueue {
	private int capacity = 12;

	@Override
	public final boolean offer(Object paramObject) {
		if (super.size() > this.capacity)
			super.removeOldest();
		super.append(paramObject);
		return true;
	}

}
