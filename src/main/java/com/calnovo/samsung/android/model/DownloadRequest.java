package com.calnovo.samsung.android.model;

/**
 * One queued job for DownloadWorker: the page to update and an optional content reference.
 */
final class DownloadRequest {

    @SuppressWarnings("unused")
    private DownloadWorker worker;

    /**
     * Page whose progress needs to be updated
     */
    private final DocumentPage item;
    
    private final ContentRef ref;

    public DownloadRequest(DownloadWorker worker, DocumentPage item, ContentRef ref) {
        this.worker = worker;
        this.item = item;
        this.ref = ref;
    }

    /**
     * @see #item
     * @return The page for which progress needs to be updated
     */
    public DocumentPage getItem() {
        return this.item;
    }

    public ContentRef getRef() {
        return this.ref;
    }
}
