/*
 * A download request that, when ready, only posts itself as the object of a message to the
 * LibraryManager's handler; unlike IssueDownloadRequest, it saves no bitmap itself.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.resources.download.IssueDownload;

final class ResourceDownloadRequest extends IssueDownload {

    final LibraryManager manager;

    ResourceDownloadRequest(LibraryManager manager, int requestType, String sourcePath, String contentId, String filePath, String dimensions) {
        super(requestType, sourcePath, contentId, filePath, dimensions);
        this.manager = manager;
    }

    @Override
    public final void ready() {
        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(3, this));
    }

}
