package com.calnovo.samsung.android.model;

/**
 * Allows other classes to register for completion tasks.
 */
public interface CompletionListener {
    /**
     * Called when the registered task finishes.
     */
    void onComplete();
}
