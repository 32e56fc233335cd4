/*
 * Runs a search for one mode and query on a worker thread and posts the outcome to the manager's
 * handler as a numbered message.
 */
package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.SearchResultsResponse;

final class ModeFetchTask implements Runnable {
	
	private DownloadManager manager;
	private int mode;
	private String query;
	
	public ModeFetchTask(DownloadManager manager, int mode, String query) {
		this.manager = manager;
		this.mode = mode;
		this.query = query;
	}
	
	@Override
	public final void run() {
		SearchResultsResponse resp = null;
		try {
	        // only modes 0 and 1 are fetched
	        if (mode == 0 || mode == 1) {
	        	// A null or empty query skips the request, which leaves resp null.
	        	if (query != null && query.length() > 0)
	        		resp = ErrorReporter.fetchSearchResults(mode, query);
	        	// The listeners quote and highlight the query the results belong to.
	        	if (resp != null)
	        		resp.setQuery(query);
	        }
 
	        // A missing response, including one caused by an unsupported mode or an empty query,
	        // posts message 10 with no payload.
	        if (resp == null) {
	        	manager.handler.sendMessage(manager.handler.obtainMessage(10));
	            return;
	        }
	        // Version and availability errors post 11 or 12. SYSTEM_NOT_AVAILABLE counts only when
	        // the status is 0; otherwise the response falls through to the mode branches.
	        if ("APP_VERSION_NOT_SUPPORTED".equals(resp.getErrorCode())) {
	        	manager.handler.sendMessage(manager.handler.obtainMessage(11));
	        } else if ("SYSTEM_NOT_AVAILABLE".equals(resp.getErrorCode()) && resp.getStatus() == 0) {
	        	manager.handler.sendMessage(manager.handler.obtainMessage(12));
	        } else if (mode == 0) {
	            // Mode 0 results are posted as message 4 and mode 1 results as message 5, each
	            // with the response attached.
	            manager.handler.sendMessage(manager.handler.obtainMessage(4, resp));
	        } else if (mode == 1) {
	            manager.handler.sendMessage(manager.handler.obtainMessage(5, resp));
	        }
        } catch (ServerException e) {
        	e.printStackTrace();
        	// Codes that ServerException recognises go to ErrorReporter, and no message is posted.
        	// Any other server failure posts 10.
        	if (ServerException.isKnownCode(e.getDetail())) {
	            ErrorReporter.handleServerException(e);
	            return;
        	}
            manager.handler.sendMessage(manager.handler.obtainMessage(10));
            return;
        }
	}
}
