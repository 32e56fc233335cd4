/*
 * Runs the splash screen's steps by message code on this handler's thread. Depending on the code,
 * it shows the rating dialog, leaves for the home screen, posts the start task, or shows a
 * maintenance warning and stops observing the session.
 */
package com.calnovo.samsung.android.view;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

final class SplashScreenHandler extends Handler {
	final SplashScreenActivity activity; 
	
	SplashScreenHandler(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 59:
			// The review prompt count rises each time this message is handled, before the dialog
			// is built or shown.
			SessionManager.getInstance().incrementReviewPrompts();
			CalnovoDialog dialog = (new DialogFactory(this.activity)).buildMarketRatingDialog(new SplashErrorClickListener(this.activity), new SplashExitClickListener(this.activity));
			dialog.showIn(this.activity);
			dialog.setOnDismissListener(new SplashOnDismissListener(this, this.activity));
		    break;	
			
		case 60:
			this.activity.goUserHomescreen();
		    this.activity.finish();
			break;
			
		case 1:
		case 2:
		     // ready is set before startTask is posted. The task runs later from this handler's
		     // queue, after this switch has returned.
		     this.activity.ready = false;
		     post(this.activity.startTask);
		     SessionManager.getInstance().resetReviewPrompt(false);
		     break;

		case 0:
		     // getActiveNetworkInfo may return null when no network is active, which the check
		     // below allows for.
		     ConnectivityManager connectivitymanager = (ConnectivityManager)activity.getSystemService("connectivity");
		     NetworkInfo networkInfo = connectivitymanager.getActiveNetworkInfo();
		     // Unlike codes 1 and 2, ready is true here. All three paths reset the review prompt
		     // with false.
		     this.activity.ready = true;
		     post(this.activity.startTask);
		     SessionManager.getInstance().resetReviewPrompt(false);
		     
		     // Config is loaded only with a connected active network and when
		     // isConfigReloadNeeded(false) holds.
		     if ((null != networkInfo) && (networkInfo.isConnected()) && 
		            SessionManager.getInstance().isConfigReloadNeeded(false)) {
		         SessionManager.getInstance().loadConfigAsync();
		     }
		     break;
		    
		case 10:
		     dialog = (new DialogFactory(this.activity)).buildLibraryWarningDialog(R.string.service_maintenance);
		     dialog.showIn(this.activity);
		     // falls through: the observer is removed as for message 7
		case 7:
		     SessionManager.getInstance().removeObserver(this.activity.observer);
		     break;

		default:
			super.handleMessage(message);
			break;
		}
	}
}
