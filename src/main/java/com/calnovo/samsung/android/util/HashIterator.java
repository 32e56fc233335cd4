package com.calnovo.samsung.android.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Iterator over the linked nodes of a queue
 *
 */
final class HashIterator extends QueueIterator {
    
    /**
     * Owner queue
     */
    private QueueBase queue;
    
    /**
     * Creates a new iterator for the given queue
     * 
     * @param queue owner queue
     */
    HashIterator(final QueueBase queue) {
        super(queue);
        this.queue = queue;
    }

    /**
     * Links are read under the owning queue's lock. A null nextNode restarts at head, and a null
     * next ends with a null nextItem.
     */
    @Override
    final void advance() {
        final ReentrantLock lock = this.queue.lock;
        lock.lock();
        try {
          this.nextNode = (this.nextNode == null) ? this.queue.head : this.nextNode.next;
          this.nextItem = (this.nextNode == null) ? null : this.nextNode.element;
        } finally {
          lock.unlock();
        }
    }

}
