/*
 * A page download that, when ready, posts its message code to the owning manager's handler with
 * itself as the message object. It then either tells the view listener it is done or, for a PDF
 * path, hands the page and resource reference to the manager to save a bitmap.
 */
package com.calnovo.samsung.android.library;

import android.os.Message;

import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.download.PageDownloadRequest;

final class IssueDownloadTask extends PageDownloadRequest {
    final LibraryManager owner;
    final int messageCode;
    final String imageFilePath;
    final DocumentPage tmpIssue;
    final ContentRef resId;

    IssueDownloadTask(LibraryManager owner, int requestId, String publicationId,
                      String issueId, String issuePage, String issueName, int issueNumber,
                      int messageCode, String imageFilePath, DocumentPage tmpIssue,
                      ContentRef resId) {
        super(requestId, publicationId, issueId, issuePage, issueName, issueNumber);
        this.owner = owner;
        this.messageCode = messageCode;
        this.imageFilePath = imageFilePath;
        this.tmpIssue = tmpIssue;
        this.resId = resId;
    }

    @Override
    public final void ready() {
        Message issueReady = owner.handler.obtainMessage(messageCode, this);
        owner.handler.sendMessage(issueReady);

        // Only the path suffix is checked. A non-PDF file ends with the listener callback, which
        // is skipped when no listener is set.
        if (!imageFilePath.endsWith(".pdf")) {
            if (owner.viewListener != null) {
                owner.viewListener.onComplete();
            }
        } else {
            owner.saveBitmapResource(tmpIssue, this, resId);
        }
    }
}
