/*
 * Base of the metadata item kinds: a readable, settable title plus a settable value, which
 * subclasses extend with their own fields.
 */
package com.calnovo.samsung.android.model;

/**
 * Holds metadata.
 */
public abstract class MetaItem {

    private String title;
    private String value;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setValue(final String value) {
        this.value = value;
    }
}
