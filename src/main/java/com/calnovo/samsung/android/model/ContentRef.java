package com.calnovo.samsung.android.model;

/**
 * Symbolically refers to some piece of content.
 */
public interface ContentRef {
    /**
     * Each implementation here returns one fixed kind.
     */
    ContentKind getKind();
}
