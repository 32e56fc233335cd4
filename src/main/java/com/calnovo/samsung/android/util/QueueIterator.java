package com.calnovo.samsung.android.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the nodes of a {@link QueueBase}; subclasses say how to step to the next node.
 */
abstract class QueueIterator implements Iterator {

    /** Node of the next item, null before the first step and at the end. */
    LinkNode nextNode;
    /** Next item to return. */
    Object nextItem;

    private final QueueBase owner;
    private boolean started;
    private LinkNode lastNode;

    QueueIterator(final QueueBase owner) {
        this.owner = owner;
    }

    /**
     * Moves nextNode and nextItem one node on.
     */
    abstract void advance();

    private void start() {
        if (!started) {
            started = true;
            advance();
        }
    }

    @Override
    public boolean hasNext() {
        start();
        return nextNode != null;
    }

    @Override
    public Object next() {
        start();
        if (nextNode == null) {
            throw new NoSuchElementException();
        }
        Object item = nextItem;
        lastNode = nextNode;
        advance();
        return item;
    }

    @Override
    public void remove() {
        if (lastNode == null) {
            throw new IllegalStateException();
        }
        owner.removeNode(lastNode);
        lastNode = null;
    }
}
