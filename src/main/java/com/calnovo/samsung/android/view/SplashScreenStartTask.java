/*
 * Runnable that calls runStartTask on the splash activity whenever it is run or posted.
 */
package com.calnovo.samsung.android.view;

final class SplashScreenStartTask implements Runnable {
	private SplashScreenActivity activity;
	
	SplashScreenStartTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.runStartTask();
	}
}
