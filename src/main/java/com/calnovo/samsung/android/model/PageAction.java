package com.calnovo.samsung.android.model;

/**
 * A signal of some interaction that can occur on a page.
 */
public final class PageAction {

    private final String kind;
    private final String value;

    /**
     * Fixed pair of an action kind and its value; neither is checked for null.
     */
    public PageAction(final String kind, final String value) {
        this.kind = kind;
        this.value = value;
    }

    public final String getKind() {
        return this.kind;
    }

    public final String getValue() {
        return this.value;
    }
}
