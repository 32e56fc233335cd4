package com.calnovo.samsung.android.shop;

/**
 * Callbacks for a failed shop load: no data, version not supported, system not available, or a
 * server error code.
 */
public interface DownloadListener {
	void onNoData();
	void onVersionNotSupported();
	void onSystemNotAvailable();
	void onError(int errorCode);
}
