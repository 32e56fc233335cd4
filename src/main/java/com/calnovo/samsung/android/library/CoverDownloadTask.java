/*
 * An issue download that reports its completion to the owning library manager as handler message
 * 6, with the task itself as the message object.
 */
package com.calnovo.samsung.android.library;

import android.os.Message;

import com.calnovo.samsung.android.resources.download.IssueDownload;

final class CoverDownloadTask extends IssueDownload {
    final LibraryManager owner;

    CoverDownloadTask(LibraryManager owner, int requestId, String publicationId, String issueId,
                      String issueName, String issueRef) {
        super(requestId, publicationId, issueId, issueName, issueRef);
        this.owner = owner;
    }

    @Override
    public final void ready() {
        // Posting the message, rather than calling the manager directly, moves the handling onto
        // the handler's thread.
        Message coverDownloadReady = owner.handler.obtainMessage(6,
                this);
        owner.handler.sendMessage(coverDownloadReady);
    }
}
