/*
 * Interned reference to an article by id. of returns the one instance per id, creating and
 * registering it on first use, so references to the same article are identical objects.
 */
package com.calnovo.samsung.android.model;

import java.util.HashMap;

/**
 * Wraps a reference to an article page.
 */
public final class ArticleRef implements ContentRef {

    private static HashMap<Long, ArticleRef> cache = new HashMap<Long, ArticleRef>();

    private final long articleId;

    private ArticleRef(final long index) {
        articleId = index;
        // Registering here lets of find this instance on the next request for the same id.
        cache.put(articleId, this);
    }

    public static ArticleRef of(final long articleId) {
        if (cache.containsKey(articleId)) {
            return cache.get(articleId);
        }
        return new ArticleRef(articleId);
    }

    public final long getArticleId() {
        return articleId;
    }

    @Override
    public ContentKind getKind() {
        return ContentKind.ARTICLE;
    }

    @Override
    public String toString() {
        return "{Article " + articleId + "}";
    }
}
