/*
 * Interned reference to an external resource by URL. of hands back the single instance per URL
 * string, creating and registering one the first time.
 */
package com.calnovo.samsung.android.model;

import java.util.HashMap;

/**
 * Wraps a reference to an external resource.
 */
public final class ExternalRef implements ContentRef {

    private static HashMap<String, ExternalRef> cache =
            new HashMap<String, ExternalRef>();

    private final String url;

    private ExternalRef(final String url) {
        this.url = url;
        // URLs are matched with String.equals as HashMap keys, so the same text always yields the
        // same instance, a null URL included.
        cache.put(this.url, this);
    }

    public static ExternalRef of(final String url) {
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        return new ExternalRef(url);
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public ContentKind getKind() {
        return ContentKind.EXTERNAL_RESOURCE;
    }

    @Override
    public String toString() {
        return "{External resource " + this.url + "}";
    }
}
