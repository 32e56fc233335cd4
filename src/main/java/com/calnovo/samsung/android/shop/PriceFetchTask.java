/*
 * Fetches the issue list for one newsstand id on a worker thread. A successful fetch posts message
 * 2 carrying the response.
 */
package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.IssueListResponse;

final class PriceFetchTask implements Runnable {
	
	private DownloadManager manager;
	private final String newsstandId;
	
	public PriceFetchTask(DownloadManager manager, String newsstandId) {
		this.manager = manager;
		this.newsstandId = newsstandId;
	}
	
	// reports the result to the manager's handler by message code
	@Override
	public final void run() {
        try {
        	IssueListResponse resp = ErrorReporter.fetchIssueList(newsstandId);
        	// A null list posts 10 with no payload.
        	if (resp == null) {
                manager.handler.sendMessage(manager.handler.obtainMessage(10));
                return;
            }
            if ("APP_VERSION_NOT_SUPPORTED".equals(resp.getErrorCode())) {
                manager.handler.sendMessage(manager.handler.obtainMessage(11));
            } else if ("SYSTEM_NOT_AVAILABLE".equals(resp.getErrorCode()) && resp.getStatus() == 0) {
                manager.handler.sendMessage(manager.handler.obtainMessage(12));
            } else {
                manager.handler.sendMessage(manager.handler.obtainMessage(2, resp));
            }
        } catch (ServerException e) {
        	e.printStackTrace();
        	// Codes that ServerException recognises go to ErrorReporter instead of the handler.
        	// Any other ServerException posts 10.
        	if (ServerException.isKnownCode(e.getDetail())) {
	            ErrorReporter.handleServerException(e);
	            return;
        	}
            manager.handler.sendMessage(manager.handler.obtainMessage(10));
            return;
        }
	}
}
