/*
 * Reports one issue's document id and file path, together with the current session's name and
 * extra value, through ErrorReporter; when no session is active it does nothing.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;

final class IssueDownloader implements Runnable {

    private LibraryManager manager;
    private DocumentPage issue;

    IssueDownloader(LibraryManager manager, DocumentPage issue) {
        this.manager = manager;
        this.issue = issue;
    }

    @Override
    public final void run() {
        try {
            final ResolvedLink target = SessionManager.getInstance().getCurrentSession();
            if (target != null) {
                ErrorReporter.reportIssue(target.getName(),
                        target.getExtra(), this.issue.getDocumentId(), this.issue.getFilePath());
            }
        } catch (ServerException err) {
            // A ServerException is forwarded to ErrorReporter only when its detail is a recognised
            // code; any other one is dropped and run returns normally.
            if (ServerException.isKnownCode(err.getDetail())) {
                ErrorReporter.report(err);
            }
            getClass().getName();
        }
    }

}
