package com.calnovo.samsung.android.model;

/**
 * Kinds of content that a reference can point to.
 */
public enum ContentKind {
    COVER,
    IMAGE,
    THUMBNAIL,
    /**
     * Files of this kind count double in DownloadWorker progress.
     */
    ARTICLE,
    EXTERNAL_RESOURCE,
    PDF;
}
