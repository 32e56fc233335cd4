package com.calnovo.samsung.android.library;

/**
 * A listener to notify when an asynchronous operation has finished
 *
 */
public interface CompletionListener {
    /**
     * Callback that is notified when an asynchronous operation has finished
     */
    void onComplete();
}
