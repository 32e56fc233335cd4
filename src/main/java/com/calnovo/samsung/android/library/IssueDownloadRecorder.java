/*
 * Registers itself as a completion listener on one page when constructed; when that page
 * completes, it asks IssueManager to tell its IssueChangeListeners about the page.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.CompletionListener;
import com.calnovo.samsung.android.model.DocumentPage;

class IssueDownloadRecorder implements CompletionListener {

    private IssueManager manager;
    private final DocumentPage issue;

    public IssueDownloadRecorder(IssueManager manager, DocumentPage item) {
        this.manager = manager;
        this.issue = item;

        item.addListener(this);
    }

    @Override
    public final void onComplete() {
        this.manager.notifyIssueUpdated(this.issue);
    }

}
