package com.calnovo.samsung.android.config;

/**
 * Callbacks for the results of loading the configuration.
 */
public interface ConfigLoadListener {
	
	void onConfigLoaded();
	
	void onConfigLoadFinishedWError();
	
	/**
	 * Receives the code of the failed load.
	 */
	void onConfigLoadError(final int errorCode);
}
