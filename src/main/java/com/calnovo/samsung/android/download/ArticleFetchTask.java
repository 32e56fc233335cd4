/*
 * Runnable that fetches the item list for one key off the UI thread and reports the outcome to
 * DownloadManager's handler as a message. A failure with a known server code goes to ErrorReporter
 * and sends nothing. Any other exception, or a null response, sends MG_LOAD_FAILED. Error codes in
 * a response are checked before its items are delivered as MG_ISSUES_LOADED.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.ItemListResponse;

final class ArticleFetchTask implements Runnable {
    private final String key;
    private DownloadManager manager;

    public ArticleFetchTask(final DownloadManager context, final String itemKey) {
        this.manager = context;
        this.key = itemKey;
    }

    public final void run() {
        ItemListResponse response = null;
        // Resets the per-page load flags before fetching; ManagerHandler refills them once the
        // items arrive.
        manager.pageLoaded.clear();
        try {
            response = ErrorReporter.fetchItemList(key);
        } catch (ServerException e) {
            e.printStackTrace();
            if (ServerException.isKnownCode(e.getDetail())) {
                ErrorReporter.reportError(e);
                return;
            }
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_LOAD_FAILED));
            return;
        }
        if (response == null) {
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_LOAD_FAILED));
        }
        else if ("APP_VERSION_NOT_SUPPORTED".equals(response.getErrorCode())) {
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_VERSION_NOT_SUPPORTED));
        }
        else if ("SYSTEM_NOT_AVAILABLE".equals(response.getErrorCode()) && response.getStatus() == 0) {
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_SYSTEM_UNAVAILABLE));
        }
        else {
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_ISSUES_LOADED, response.getItems()));
        }
    }
}
