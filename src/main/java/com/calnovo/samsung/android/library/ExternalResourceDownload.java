/*
 * An issue download for one external resource. When it becomes ready it posts message 7 to the
 * manager's handler, carrying itself and the resource's URL. LibraryMessageHandler's case 7 reads
 * that URL back to mark the resource as downloaded.
 */
package com.calnovo.samsung.android.library;

import android.os.Bundle;
import android.os.Message;

import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.resources.download.IssueDownload;

final class ExternalResourceDownload extends IssueDownload {
    ExternalResourceDownload(LibraryManager delegate, int revision, String pubId,
            String issueId, String path, String address, ContentRef resource) {
        super(revision, pubId, issueId, path, address);
        this.manager = delegate;
        this.resource = resource;
    }

    @Override
    public final void ready() {
        final IssueDownload activeIssue = this;
        final Message msg = manager.handler.obtainMessage(
                7, activeIssue);
        Bundle data = new Bundle();
        // The resource must be an ExternalRef here. Its URL travels under the bundle key
        // "externalResource", which the handler reads with the same key.
        data.putString("externalResource", ((ExternalRef)resource).getUrl());
        msg.setData(data);
        msg.sendToTarget();
    }

    final LibraryManager manager;
    final ContentRef resource;
}
