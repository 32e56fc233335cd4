/*
 * A callback that downloadIssue registers on an issue. When any document reports ready and matches
 * that issue, the listener first removes itself from the document, so it acts only once, then asks
 * the adapter to open it. Documents that do not match are ignored.
 */
package com.calnovo.samsung.android.view.library;

import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;

final class DownloadFinishListener implements Callback {

    private IssueListAdapter owner;

    private final DocumentPage issue;

    DownloadFinishListener(final IssueListAdapter aowner, final DocumentPage aissue) {
        this.owner = aowner;
        this.issue = aissue;
    }

    @Override
    public final void onDocumentReady(final DocumentPage document) {
        if (DocumentPage.isSameDocument(document, this.issue)) {
            document.removeListener(this);
            owner.openIssue(document);
        }
    }
}
