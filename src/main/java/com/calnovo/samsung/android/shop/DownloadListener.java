package com.calnovo.samsung.android.shop;

/**
 * Callbacks for a download's start, progress, completion and error.
 */
public interface DownloadListener {
	void onStart();
	void onProgress(int progress);
	void onComplete();
	void onError();
}
