package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Retry of the splash screen's error dialog: loads the configuration again.
 */
final class SplashRetryClickListener implements DialogInterface.OnClickListener {
	private SplashScreenActivity activity;

	SplashRetryClickListener(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.runStartTask();
	}
}
