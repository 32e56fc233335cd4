/*
 * IssueManager notifies this observer of a page's state changes and of each content resource that
 * becomes ready.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;

public interface IssueDownloadObserver {

    void onStateChanged(DocumentPage item);

    void onProgress(DocumentPage item, ContentRef resource);

}
