/*
 * Background step of openArticleItem when the contents are not stored locally: it selects the page
 * in LibraryManager and fetches its contents. A server error with a known code goes to
 * ErrorReporter, and any other error sends MG_LOAD_FAILED. Success sends no message from here.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

final class SaveItemTask implements Runnable {
    private DocumentPage item;
    private DownloadManager manager;

    SaveItemTask(DownloadManager context, DocumentPage loaded) {
        this.manager = context;
        this.item = loaded;
    }

    public final void run() {
        try {
            LibraryManager.getInstance().setSelectedIssue(item);
            LibraryManager.getInstance().fetchToc(item);
        } catch (ServerException e) {
            e.printStackTrace();
            if (ServerException.isKnownCode(e.getDetail())) {
                ErrorReporter.reportError(e);
            }
            else {
                manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_LOAD_FAILED));
            }
        }
    }
}
