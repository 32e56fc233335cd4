/*
 * Thread that calls DownloadManager.downloadArticle for one article and path as soon as it starts,
 * keeping the download off the caller's thread.
 */
package com.calnovo.samsung.android.download;

final class DelayedStartThread extends Thread {
    private DownloadManager manager;
    private Article article;
    private String key;

    DelayedStartThread(DownloadManager context, Article article2, String key2) {
        this.manager = context;
        this.article = article2;
        this.key = key2;
    }

    public final void run() {
        manager.downloadArticle(this.article, key);
    }
}
