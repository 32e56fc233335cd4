package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.config.ConfigLoadListener;

/**
 * Hands the results of the splash screen's configuration load back to its handler thread.
 */
final class SplashConfigObserver implements ConfigLoadListener {
	private SplashScreenActivity activity;

	/** The message of a failed load not yet shown, or -1. */
	volatile int errorMessage = -1;

	SplashConfigObserver(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfigLoaded() {
		activity.handler.post(activity.startTask);
	}

	/**
	 * The server's error has been reported by ErrorReporter, which shows it: stop observing (7).
	 */
	@Override
	public final void onConfigLoadFinishedWError() {
		activity.handler.sendMessage(activity.handler.obtainMessage(7));
	}

	/**
	 * No answer from the server: the start task shows the message with a Retry.
	 */
	@Override
	public final void onConfigLoadError(int errorCode) {
		errorMessage = errorCode;
		activity.handler.post(activity.startTask);
	}
}
