/*
 * Started by the DownloadManager constructor on a background thread. It fetches the issue list
 * with no newsstand id and registers each offer's title and image URL under the resolved newsstand
 * id. Failures are only logged.
 */
package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.config.SessionManager;

import java.util.ArrayList;

final class PurchaseRestoreTask implements Runnable {
	
	private DownloadManager manager;

	PurchaseRestoreTask(DownloadManager manager) {
		this.manager = manager;
	}
 
	@Override
	public final void run() {
        try {
        	IssueListResponse resp = ErrorReporter.fetchIssueList(null);
	        // No response means there is nothing to restore.
	        if (resp == null)
	        	return;
	        ArrayList<ShopInfo> items = (ArrayList<ShopInfo>) resp.getOffers();
	        for (ShopInfo item : items) {
	        	// Each offer is registered inside its own try, so one failed registration is
	        	// logged and the remaining offers are still registered.
	        	try {
	    			ErrorReporter.registerOffer(SessionManager.resolveNewsstandId(), item.getTitle(), item.getImageUrl());
	    		} catch (ServerException e) {
	    			e.printStackTrace();
	    		}
	        }
        } catch (ServerException e) {
        	e.printStackTrace();
        }
	}
}
