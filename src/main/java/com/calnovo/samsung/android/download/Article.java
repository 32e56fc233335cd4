/*
 * Mutable model of one article: its ids, display text, a layout of asset addresses and the Issue
 * it belongs to. Storage work hangs off meta, since getFullPath derives from it the packing list
 * location that DownloadManager checks, downloads into and reads.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.service.StoragePaths;

public final class Article {
    private String id;
    private String fileName;
    private String title;
    private String author;
    /**
     * setPath stores this, but no getter exists; storage locations come from getFullPath instead.
     */
    private String path;
    private Assets layout;
    private String url;
    /**
     * Read without null checks by getFullPath, buildItem, downloadArticle and the id matching in
     * openArticleItem, so it must be set before any of them run.
     */
    private Issue meta;
    public final void setId(String s) {
        id = s;
    }
    public final String getId() {
        return id;
    }
    public final void setFileName(String s) {
        fileName = s;
    }
    public final String getFileName() {
        return fileName;
    }
    public final void setTitle(String s) {
        title = s;
    }
    public final String getTitle() {
        return title;
    }
    public final void setAuthor(String s) {
        author = s;
    }
    public final String getAuthor() {
        return author;
    }
    public final void setPath(String s) {
        path = s;
    }
    public final Assets getLayout() {
        return layout;
    }
    public final void setUrl(String s) {
        url = s;
    }
    public final Issue getMeta() {
        return meta;
    }
    public final void setLayout(Assets s) {
        layout = s;
    }
    public final void setMeta(Issue s) {
        meta = s;
    }
    /**
     * Built from the issue name, the info's issue id and the file name; meta and its info must be set.
     */
    public final String getFullPath() {
        return StoragePaths.excerptPackingListPath(meta.getName(), meta.getInfo().getIssueId(), this.fileName);
    }
}
