package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Opens the market rating and marks the app as reviewed. On failure an error
 * dialog is shown. The splash screen is finished in either case.
 */
final class SplashErrorClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * The splash screen is finished in the finally block, so it closes whether the rating opens or
	 * fails.
	 */
	private SplashScreenActivity activity;

	SplashErrorClickListener(SplashScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	
		try {
			// Message 60 is sent before the market is opened, so it is sent even when opening the
			// rating fails.
			activity.handler.sendMessage(activity.handler.obtainMessage(60));
			SessionManager.getInstance().openMarketRating();
			SessionManager.getInstance().markReviewed();
			dialog.dismiss();
		} catch (Exception e) {
			dialog.dismiss();
			e.printStackTrace();
			DialogFactory df = new DialogFactory(activity);
			df.buildSystemErrorDialog(new SplashExitClickListener(activity)).showIn(activity);
		}  finally {
			activity.finish();
		}
	}		
}
