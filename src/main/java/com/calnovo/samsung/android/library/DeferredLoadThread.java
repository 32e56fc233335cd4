/*
 * Runs one issue-contents download for a LibraryManager on a separate thread, lowered to the
 * lowest priority first.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;

/**
 * Downloads an issue's contents at the lowest thread priority.
 */
final class DeferredLoadThread extends Thread {
    DeferredLoadThread(LibraryManager delegate, DocumentPage issue) {
        this.loader = delegate;
        this.issue = issue;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(
            android.os.Process.THREAD_PRIORITY_LOWEST);
        try {
            // A NullPointerException from the download is printed and swallowed, so the thread
            // simply ends.
            loader.downloadIssueContents(issue);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private LibraryManager loader;
    private DocumentPage issue;
}
