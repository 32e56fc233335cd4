/*
 * Metadata item for a link that holds an href and display text, each written through its own
 * setter.
 */
package com.calnovo.samsung.android.model;

/**
 * A reference to an outside resource
 * 
 */
public final class LinkItem extends MetaItem {

    @SuppressWarnings("unused")
    private String href;

    @SuppressWarnings("unused")
    private String text;

    public LinkItem() {
    }

    public final void setHref(final String href) {
        this.href = href;
    }

    public final void setText(final String text) {
        this.text = text;
    }
}
