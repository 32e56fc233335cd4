/*
 * Runnable that loads one section, identified by publication and item ids, off the UI thread and
 * reports it through DownloadManager's handler. A server error with a known code goes to
 * ErrorReporter. Any other exception, or a null response, sends MG_LOAD_FAILED. Error codes are
 * checked before the section is delivered.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.ItemListResponse;

final class SectionFetchTask implements Runnable {
    private String publicationId;
    private String issueId;
    private DownloadManager manager;

    SectionFetchTask(DownloadManager context, String pubId, String itemId) {
        this.manager = context;
        this.publicationId = pubId;
        this.issueId = itemId;
    }

    public final void run() {
        ItemListResponse response = null;
        try {
            response = ErrorReporter.fetchSection(publicationId, issueId);
        } catch (ServerException e) {
            e.printStackTrace();
            if (ServerException.isKnownCode(e.getDetail())) {
                ErrorReporter.reportError(e);
            }
            else {
                manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_LOAD_FAILED));
            }
            // Both error paths end here, so a failed fetch never reaches the response checks
            // below.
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
            // Only the first item of the response is delivered, as the Section; with an empty item
            // list, get(0) throws on this background thread.
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_SECTION_LOADED, response.getItems().get(0)));
        }
    }
}
