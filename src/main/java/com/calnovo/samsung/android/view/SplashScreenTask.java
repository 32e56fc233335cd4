/*
 * Runnable that calls runSplashTask on the splash activity whenever it is run.
 */
package com.calnovo.samsung.android.view;

final class SplashScreenTask implements Runnable {
	private SplashScreenActivity activity;
	
	SplashScreenTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.runSplashTask();
	}
}
