package com.calnovo.samsung.android.shop;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.api.model.IssueListResponse;
import com.calnovo.samsung.android.api.model.IssueResponse;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;
import com.calnovo.samsung.android.api.model.SearchResultsResponse;

import java.util.List;

/**
 * {@link Handler} subclass that processes incoming messages from
 * asynchronous operations.
 */
final class ShopMessageHandler extends Handler {
	private DownloadManager manager;
	
	/**
	 * Constructs the handler
	 *
	 * @param manager the {@link DownloadManager} being loaded
	 */
	ShopMessageHandler(DownloadManager manager) {
		super();
		this.manager = manager;
	}
	
	/**
	 * Processes the current message, and notifies
	 * group listeners if needed.
	 *
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(final Message msg) {
		msg.toString();
		List<?> l;
		
		switch (msg.what) {
		case 2:
			l = manager.listenersOf(CategoryDetailListener.class);
			for (Object o: l)
				((CategoryDetailListener) o).onCategoryDetailReceived((IssueListResponse) msg.obj);
			break;
			
		case 3:
			l = manager.listenersOf(IssueListener.class);
			for (Object o: l)
				((IssueListener) o).onPublicationDetailReceived((PublicationDetailResponse) msg.obj);
			break;
			
		case 4:
			l = manager.listenersOf(ListingListener.class);
			for (Object o: l)
				((ListingListener) o).onListingLoaded((SearchResultsResponse) msg.obj);
			break;
			
		case 5:
			l = manager.listenersOf(ListingListener.class);
			for (Object o: l)
				((ListingListener) o).onListingUpdated((SearchResultsResponse) msg.obj);
			break;
			
		case 6:
			IssueResponse r = (IssueResponse) msg.obj;
			
			// listeners are only notified when an issue was received
			if (r != null) {
				String entitlementDate = r.getEntitlementDate();
				CategoryDetail d = new CategoryDetail(DownloadManager.getInstance(), 
							r.getIssueTitle(), 
							r.getPublicationName(), 
							r.getIssuePrice(), 
							r.getOfferPrice(), 
							r.getOfferIssueCount());
				manager.getPriceCache().put(entitlementDate, d);
				
				l = manager.listenersOf(ResultListener.class);
				for (Object o: l)
					((ResultListener) o).onCategoryDetailReceived(d);
			}
			break;
			
		case 10:
			l = manager.listenersOf(DownloadListener.class);
			for (Object o: l)
				((DownloadListener) o).onNoData();
			break;
			
		case 11:
			l = manager.listenersOf(DownloadListener.class);
			for (Object o: l)
				((DownloadListener) o).onVersionNotSupported();
			break;
			
		case 12:
			l = manager.listenersOf(DownloadListener.class);
			for (Object o: l)
				((DownloadListener) o).onSystemNotAvailable();
			break;
			
		case 13:
			int errorCode = msg.arg1;
			l = manager.listenersOf(DownloadListener.class);
			for (Object o: l)
				((DownloadListener) o).onError(errorCode);
			break;
		
		default:
			super.handleMessage(msg);
			break;
		}
	}
	
}
