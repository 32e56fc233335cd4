package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;

/**
 * {@link com.calnovo.samsung.android.config.ConfigLoadListener} that starts a
 * {@link ShopFetchTask} once the configuration load has finished.
 */
final class LoadThenFetchListener implements ConfigLoadListener {
	private DownloadManager manager;
	private String appId;
	private String appSecret;
	
	/**
	 * Constructs the listener, using the provided arguments once the
	 * configuration load has finished.
	 */
	LoadThenFetchListener(DownloadManager manager, String appId, String appSecret) {
		this.manager = manager;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/**
	 * @see com.calnovo.samsung.android.config.ConfigLoadListener#onConfigLoaded()
	 */
	@Override
	public void onConfigLoaded() {
		SessionManager.getInstance().removeConfigListener(this);
		String deviceUuid = SessionManager.resolveNewsstandId();
		
		new Thread(new ShopFetchTask(manager, deviceUuid, appId, appSecret)).start();
	}

	/**
	 * @see com.calnovo.samsung.android.config.ConfigLoadListener#onConfigLoadFinishedWError()
	 */
	@Override
	public void onConfigLoadFinishedWError() {
		SessionManager.getInstance().removeConfigListener(this);
		
		new Thread(new ShopFetchTask(manager, null, appId, appSecret)).start();
	}

	/**
	 * @see com.calnovo.samsung.android.config.ConfigLoadListener#onConfigLoadError(int)
	 */
	@Override
	public void onConfigLoadError(int errorCode) {
		SessionManager.getInstance().removeConfigListener(this);
		
		manager.handler.sendMessage(manager.handler.obtainMessage(13, errorCode, 0));
	}

}
