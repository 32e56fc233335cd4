package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * On dismissal, goes to the user home screen and finishes the splash screen.
 *
 */
final class SplashOnDismissListener implements DialogInterface.OnDismissListener {

	private SplashScreenHandler owner;
	private SplashScreenActivity activity;
	
	SplashOnDismissListener(SplashScreenHandler owner, SplashScreenActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/**
	 * Navigation goes through the handler's activity, while finish goes to the activity passed in.
	 * These may be the same instance. A button that already finished the splash screen has sent
	 * message 60, which opens the home screen, so only a plain dismissal opens it here.
	 */
	@Override
	public void onDismiss(DialogInterface arg0) {
		if (!activity.isFinishing()) {
			owner.activity.goUserHomescreen();
		}
		activity.finish();
	}
}
