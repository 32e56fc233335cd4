package com.calnovo.samsung.android.util;

/**
 * A binder that hands out the service it belongs to, within this process.
 */
public interface LocalBinder<T> {

    T getService();
}
