/*
 * A page download request bound to one issue and content reference. When ready, it posts itself to
 * the LibraryManager's handler and then has the manager save the bitmap resource for that issue.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.download.PageDownloadRequest;

final class IssueDownloadRequest extends PageDownloadRequest {

    final DocumentPage issue;
    final ContentRef resId;

    final LibraryManager manager;

    IssueDownloadRequest(LibraryManager manager, int requestType, String sourcePath, String contentId, String filePath, String dimensions,
            int zIndex, DocumentPage issue, ContentRef resId) {
        super(requestType, sourcePath, contentId, filePath, dimensions, zIndex);
        this.manager = manager;
        this.issue = issue;
        this.resId = resId;
    }

    @Override
    public final void ready() {
        // The message carries this request as its object, so the handler receives the issue and
        // resId fields along with it.
        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(20, this));
        this.manager.saveBitmapResource(this.issue, this, this.resId);
    }

}
