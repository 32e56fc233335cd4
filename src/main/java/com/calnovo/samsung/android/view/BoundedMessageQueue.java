package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.util.QueueBase;

import java.util.concurrent.BlockingQueue;

/**
 * A message queue that only accepts up to a max range of items.
 *
 */
final class BoundedMessageQueue extends QueueBase implements BlockingQueue {

	private BrowseThumbnailAdapter owner;
	private int maxSize = 12;

	BoundedMessageQueue(BrowseThumbnailAdapter browseThumbnailAdapter) {
		this.owner = browseThumbnailAdapter;
	}

	/**
	 * offer never rejects and never blocks. Once more than maxSize items are held it drops the
	 * oldest before appending, so it always returns true.
	 */
	@Override
	public boolean offer(Object object) {
		if (super.size() > maxSize) {
			super.removeOldest();
		}

		super.append(object);
		return true;
	}
}
