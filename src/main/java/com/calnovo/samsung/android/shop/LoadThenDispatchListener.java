package com.calnovo.samsung.android.shop;

import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;

/**
 * {@link ConfigLoadListener} that starts a {@link PriceFetchTask}
 * once the configuration load has finished.
 */
final class LoadThenDispatchListener implements ConfigLoadListener {
	private DownloadManager manager;
	
	/**
	 * Constructs the listener, using the provided {@link DownloadManager}
	 * as a callback handler once the configuration load has finished.
	 */
	LoadThenDispatchListener(DownloadManager manager) {
		this.manager = manager;
	}

	/**
	 * @see com.calnovo.samsung.android.config.ConfigLoadListener#onConfigLoaded()
	 */
	@Override
	public void onConfigLoaded() {
		SessionManager.getInstance().removeConfigListener(this);
		String deviceUuid = SessionManager.resolveNewsstandId();
		
		new Thread(new PriceFetchTask(manager, deviceUuid)).start();
	}

	/**
	 * @see com.calnovo.samsung.android.config.ConfigLoadListener#onConfigLoadFinishedWError()
	 */
	@Override
	public void onConfigLoadFinishedWError() {
		SessionManager.getInstance().removeConfigListener(this);
		
		new Thread(new PriceFetchTask(manager, null)).start();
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
