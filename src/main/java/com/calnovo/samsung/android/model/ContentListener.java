package com.calnovo.samsung.android.model;

/**
 * Allows other classes to receive content resources.
 */
public interface ContentListener {
    /**
     * @param item Reference to the content.
     */
    void onContentReady(ContentRef item);
    /**
     * Carries no content reference, unlike onContentReady.
     */
    void onRefresh();
}
