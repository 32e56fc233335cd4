package com.calnovo.samsung.android.service;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic list of listeners wrapped in a thread-safe adapter.
 */
public final class ListenerRegistry {
    /**
     * Every access locks this list. addIfAbsent keeps it free of duplicates, and the list keeps
     * registration order.
     */
    private final List items = new ArrayList(4);

    /**
     * @return true if item does not already exist, and was added.
     */
    public final boolean addIfAbsent(Object object) {
        synchronized (items) {
            return items.contains(object) ? false : items.add(object);
        }
    }

    public final void removeItem(Object object) {
        synchronized (items) {
            if (items.contains(object))
                items.remove(object);
        }
    }

    /**
     * @return A List of the items that are instances of the given type.
     */
    public final List instancesOf(Class type) {
        // A fresh list, so callers can iterate over it or keep it while the registry changes.
        ArrayList<Object> result = new ArrayList<Object>();
        synchronized (items) {
            for (Object x : items) {
                if (type.isInstance(x))
                    result.add(type.cast(x));
            }
        }
        // Future changes to 'items' should not affect our result.
        return result;
    }

    public final void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    public final void removeInstancesOf(Class type) {
        synchronized (items) {
            // instancesOf takes the same lock. Java monitors are reentrant, so this does not
            // deadlock.
            items.removeAll(instancesOf(type));
        }
    }
}
