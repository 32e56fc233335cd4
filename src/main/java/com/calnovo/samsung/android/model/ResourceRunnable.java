/*
 * When run, measures an issue's cache size through ResourcePaths and stores that byte count as the
 * issue's downloaded bytes.
 */
package com.calnovo.samsung.android.model;

import com.calnovo.samsung.android.resources.files.ResourcePaths;

final class ResourceRunnable implements Runnable {
    private DocumentPage issue;

    ResourceRunnable(DocumentPage issue) {
        this.issue = issue;
    }

    @Override
    public final void run() {
        long length = ResourcePaths.getCacheSize(issue);
        issue.setDownloadedBytes(length);
    }
}
