/*
 * Registers itself as a content listener on one page. It relays the page's refresh to
 * IssueManager.notifyStateChanged and each ready resource to notifyProgress, which reach the
 * registered IssueDownloadObservers.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.ContentListener;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;

class IssueStateObserver implements ContentListener {

    private IssueManager manager;
    private final DocumentPage issue;

    public IssueStateObserver(IssueManager manager, DocumentPage item) {
        this.manager = manager;
        this.issue = item;

        item.addListener(this);
    }

    @Override
    public final void onRefresh() {
        this.manager.notifyStateChanged(this.issue);
    }

    @Override
    public final void onContentReady(ContentRef resource) {
        this.manager.notifyProgress(this.issue, resource);
    }

}
