/*
 * Runs one issue's download through the library manager on a background thread started by
 * downloadIssue. A ServerException whose detail is a known code is reported and stops
 * initialization without any dialog. Other codes are turned into a DialogMessageHandler message
 * and sent to the adapter's handler, so the dialog is shown on that handler's thread rather than
 * this one. Only ServerException is caught here.
 */
package com.calnovo.samsung.android.view.library;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

final class DownloadThread extends Thread {

    private IssueListAdapter owner;

    private LibraryManager downloadManager;

    private DocumentPage issue;

    DownloadThread(final IssueListAdapter aowner, final LibraryManager adownloadManager, final DocumentPage aissue) {
        this.owner = aowner;
        this.downloadManager = adownloadManager;
        this.issue = aissue;
    }

    @Override
    public final void run() {
        try {
            // Runs synchronously on this thread; the DownloadFinishListener that downloadIssue
            // attached opens the issue when it becomes ready.
            downloadManager.startIssueDownload(issue);
        } catch (ServerException e) {
            if (ServerException.isKnownCode(e.getDetail())) {
                ErrorReporter.report(e);
                if (downloadManager.isInitializing()) {
                    downloadManager.stopInitializing();
                }
            } else {
                // Error code 1 maps to the SD-card-full dialog, code 12 to the XML-parsing dialog,
                // and any other code to the generic service dialog.
                if (e.getErrorCode() == 1) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(DialogMessageHandler.SD_CARD_FULL));
                } else if (e.getErrorCode() == 12) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(DialogMessageHandler.SP_SERVER_PARSERXML_ERROR));
                } else {
                    owner.handler.sendMessage(owner.handler.obtainMessage(DialogMessageHandler.SERVICE_EXCEPTION));
                }
            }
        }
    }

}
