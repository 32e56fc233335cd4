package com.calnovo.samsung.android.model;

/**
 * A meta item with only a title and a value.
 */
public final class PlainItem extends MetaItem {

    /**
     * Adds nothing to MetaItem; title and value come from its setters.
     */
    public PlainItem() {
    }
}
