package com.calnovo.samsung.android.util;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A blocking queue over linked nodes, guarded by one lock. Subclasses decide how offers are
 * bounded; their inserts go through {@link #offerItem}, {@link #putItem} and {@link #append}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class QueueBase extends AbstractQueue implements BlockingQueue {

    final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private final Condition notFull = lock.newCondition();
    private final int capacity;

    /** First (oldest) node, null when empty. */
    LinkNode head;
    private LinkNode tail;
    private int count;

    protected QueueBase() {
        this(Integer.MAX_VALUE);
    }

    protected QueueBase(int capacity) {
        this.capacity = capacity;
    }

    private boolean linkLast(Object o) {
        if (count >= capacity) {
            return false;
        }
        link(o);
        return true;
    }

    private void link(Object o) {
        LinkNode node = new LinkNode(o, tail, null);
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        count++;
        notEmpty.signal();
    }

    private Object unlinkFirst() {
        LinkNode node = head;
        if (node == null) {
            return null;
        }
        unlink(node);
        return node.element;
    }

    private void unlink(LinkNode node) {
        if (node.prev == null) {
            head = node.next;
        } else {
            node.prev.next = node.next;
        }
        if (node.next == null) {
            tail = node.prev;
        } else {
            node.next.prev = node.prev;
        }
        count--;
        notFull.signal();
    }

    final void removeNode(LinkNode node) {
        lock.lock();
        try {
            // a node already taken off no longer links back from its neighbours
            if (node == head || (node.prev != null && node.prev.next == node)) {
                unlink(node);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends unless the queue is full.
     */
    protected final boolean offerItem(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        lock.lock();
        try {
            return linkLast(o);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends, waiting up to the timeout for room.
     */
    protected final boolean offerItem(Object o, long timeout, TimeUnit unit) throws InterruptedException {
        if (o == null) {
            throw new NullPointerException();
        }
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (!linkLast(o)) {
                if (nanos <= 0) {
                    return false;
                }
                nanos = notFull.awaitNanos(nanos);
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends, waiting for room.
     */
    protected final void putItem(Object o) throws InterruptedException {
        if (o == null) {
            throw new NullPointerException();
        }
        lock.lockInterruptibly();
        try {
            while (!linkLast(o)) {
                notFull.await();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes the oldest item, or null when empty.
     */
    protected final Object pollItem() {
        lock.lock();
        try {
            return unlinkFirst();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the oldest item, if any.
     */
    protected final void removeOldest() {
        pollItem();
    }

    protected final void dropElement() {
        removeOldest();
    }

    /**
     * Appends, whatever the capacity.
     */
    protected final void append(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
        lock.lock();
        try {
            link(o);
        } finally {
            lock.unlock();
        }
    }

    protected final void addElement(Object o) {
        append(o);
    }

    @Override
    public boolean offer(Object o) {
        return offerItem(o);
    }

    @Override
    public boolean offer(Object o, long timeout, TimeUnit unit) throws InterruptedException {
        return offerItem(o, timeout, unit);
    }

    @Override
    public void put(Object o) throws InterruptedException {
        putItem(o);
    }

    @Override
    public Object poll() {
        return pollItem();
    }

    @Override
    public Object take() throws InterruptedException {
        lock.lockInterruptibly();
        try {
            while (head == null) {
                notEmpty.await();
            }
            return unlinkFirst();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Object poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lockInterruptibly();
        try {
            while (head == null) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }
            return unlinkFirst();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Object peek() {
        lock.lock();
        try {
            return head == null ? null : head.element;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return count;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        lock.lock();
        try {
            return capacity == Integer.MAX_VALUE ? Integer.MAX_VALUE : capacity - count;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object o) {
        lock.lock();
        try {
            for (LinkNode node = head; node != null; node = node.next) {
                if (node.element.equals(o)) {
                    unlink(node);
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int drainTo(Collection c) {
        return drainTo(c, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection c, int maxElements) {
        lock.lock();
        try {
            int n = 0;
            while (n < maxElements && head != null) {
                c.add(unlinkFirst());
                n++;
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator iterator() {
        return new HashIterator(this);
    }
}
