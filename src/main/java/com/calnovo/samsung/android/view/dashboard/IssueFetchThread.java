package com.calnovo.samsung.android.view.dashboard;

import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

/**
 * Downloads one issue on its own thread and attaches it to the owner's view afterwards.
 */
final class IssueFetchThread extends Thread {

    private EntitlementsClickListener owner; // listener holding the target view
    private DocumentPage issue;  // issue to be fetched

    /**
     * Constructor.
     *
     * @param owner listener owner
     */
    IssueFetchThread(EntitlementsClickListener owner, DocumentPage issue) {
        this.owner = owner;
        this.issue = issue;
    }

    @Override
    public final void run() {
        try {
            // set issue with null first
            owner.entitlementsView.entitlement = null;
            // add listener
            issue.addListener(this);
            // start download
            LibraryManager.getInstance().startIssueDownload(issue);
            // if reached this point - download finished and issue is prepared, attach it
            owner.entitlementsView.entitlement = issue;
        } catch (ServerException e) {
            // The listener is removed on every path. Other runtime exceptions leave the
            // issue null.
            String err = "Cannot get issue data. " + e.toString();
        } finally {
            issue.removeListener(this);
        }
    }
}
