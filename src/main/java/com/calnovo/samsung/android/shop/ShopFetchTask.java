package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.PublicationDetailResponse;

/**
 * Publication detail loader {@link java.lang.Runnable}
 */
final class ShopFetchTask implements Runnable {
	private DownloadManager manager;
	
	private String appId;
	
	private String appSecret;
	
	private String sessionToken;

	/**
	 * Constructor creating a task to fetch the publication detail.
	 *
	 * @param manager			Download manager
	 * @param sessionToken		Session identifier or NULL
	 * @param appId				Application identifier or NULL
	 * @param appSecret			Application secret or NULL
	 */
	public ShopFetchTask(
			DownloadManager manager,
			String sessionToken,
			String appId,
			String appSecret) {
		
		this.manager		= manager;
		this.appId			= appId;
		this.appSecret		= appSecret;
		this.sessionToken	= sessionToken;
	}
	
	/**
	 * Executes the task, fetching the publication detail and posting
	 * the outcome to the manager's handler.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		PublicationDetailResponse publication = null;
		
		try {
			if (appId != null && appSecret != null) {
				publication = ErrorReporter.fetchPublicationDetail(
						sessionToken, 
						appId, 
						appSecret);
			}
		} catch (ServerException ex) {
			ex.printStackTrace();
			
			String code = ex.getDetail();
			if (ServerException.isKnownCode(code)) {
				ErrorReporter.report(ex);
			} else {
				manager.handler.sendMessage(manager.handler.obtainMessage(10));
			}
			return;
		} 
		
		if (publication == null) {
			// differentiate no data from connection error
			if (DeviceInfo.isNetworkConnected())
				manager.handler.sendMessage(manager.handler.obtainMessage(10));
		} else if ("APP_VERSION_NOT_SUPPORTED".equals(publication.getErrorCode())) {
			manager.handler.sendMessage(manager.handler.obtainMessage(11));
		} else if ("SYSTEM_NOT_AVAILABLE".equals(publication.getErrorCode()) 
					&& publication.getStatus() == 0) {
			manager.handler.sendMessage(manager.handler.obtainMessage(12));
		} else {
			manager.handler.sendMessage(manager.handler.obtainMessage(3, publication));
		}
	}
	
}
