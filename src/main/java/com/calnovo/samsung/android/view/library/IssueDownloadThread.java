/*
 * Runs one issue download off the main thread and turns a ServerException into a handler message
 * for the adapter. Nothing is posted when the handler is gone, the activity is paused, or the
 * failed issue is not the one the manager is initializing; known codes are reported and refresh
 * the cell, others show a dialog only when the user asked for this issue.
 */
package com.calnovo.samsung.android.view.library;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

final class IssueDownloadThread extends Thread {

    private LibraryAdapter adapter;

    private LibraryManager manager;

    private DocumentPage issue;

    IssueDownloadThread(final LibraryAdapter a,
            final LibraryManager m, final DocumentPage i) {

        adapter = a;
        manager = m;
        issue = i;
    }

    @Override
    public final void run() {

        // Read before the download starts: a failed packing list resets the issue, request flag
        // included.
        final boolean requested = issue.isDownloadRequested();
        try {
            manager.startIssueDownload(issue);
        } catch (ServerException e) {
            final Handler handler = adapter.handler;
            if (handler == null || adapter.activity.isPaused()) {
                return;
            }

            // Compared before clearIssueIfCurrent runs, so the check sees the manager's state at
            // the moment of failure.
            boolean currentIssue = DocumentPage.isSameDocument(issue, manager.getInitializingIssue());

            manager.clearIssueIfCurrent(issue);

            if (!currentIssue) {
                return;
            }

            String detail = e.getDetail();
            // Known detail codes are reported and sent as message 21, a plain refresh, with no
            // dialog.
            if (ServerException.isKnownCode(detail)) {

                ErrorReporter.report(e);
                Message msg = handler.obtainMessage(21, issue);
                handler.sendMessage(msg);
            } else {

                // Unrequested downloads fail silently. Codes 13, 1 and 12 map to messages 5, 4 and
                // 12, carrying the issue; any other code sends message 1 without it.
                if (requested) {

                    if (e.getErrorCode() == 13) {
                        Message msg = handler.obtainMessage(5, issue);
                        handler.sendMessage(msg);
                    } else if (e.getErrorCode() == 1) {

                        Message msg =
                            handler.obtainMessage(4, issue);
                        handler.sendMessage(msg);
                    } else if (e.getErrorCode() == 12) {

                        Message msg =
                            handler.obtainMessage(12, issue);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }

                }
            }
        }

    }

}
