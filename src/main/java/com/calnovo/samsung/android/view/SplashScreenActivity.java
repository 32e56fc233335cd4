package com.calnovo.samsung.android.view;

import android.os.Bundle;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * The launcher. It restores the stored session, loads the configuration from the server, offers
 * the market rating and then hands over to the user's home screen. A configuration that cannot be
 * loaded shows an error dialog whose Retry loads it again.
 */
public class SplashScreenActivity extends BaseActivity {

	/** Receives the session, rating and maintenance messages. */
	SplashScreenHandler handler;

	/** Explore's data, preloaded once the configuration is there. */
	DownloadManager dataManager;

	/** Observes the configuration load started from here. */
	SplashConfigObserver observer;

	/** True when a stored session was restored. */
	boolean ready;

	/** Posted whenever the start should go on: after the session and after each config load. */
	Runnable startTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The kill intent closes the app: this activity finishes on top of a cleared task.
		if (getIntent().getBooleanExtra("kill", false)) {
			finish();
			return;
		}
		setContentView(R.layout.splash_screen);

		handler = new SplashScreenHandler(this);
		startTask = new SplashScreenStartTask(this);
		observer = new SplashConfigObserver(this);
		// Counts this start for the rating prompt.
		SessionManager.getInstance().initSharedPreferences();

		handler.post(new SplashScreenTask(this));
	}

	/**
	 * Restores the session; the handler receives 0 (restored) or 1 (none) and posts the start task.
	 */
	final void runSplashTask() {
		SessionManager.getInstance().addObserver(observer);
		SessionManager.getInstance().restoreSession(handler);
	}

	/**
	 * Goes on once the configuration is loaded: the rating prompt (59) or the home screen (60).
	 * Before that it starts the load, or shows the error of the last one.
	 */
	final void runStartTask() {
		SessionManager sessionManager = SessionManager.getInstance();
		if (sessionManager.isConfigLoaded()) {
			sessionManager.removeObserver(observer);

			dataManager = DownloadManager.getInstance();
			dataManager.register(new SplashScreenDataListener(this));
			dataManager.loadIssues();

			// Only a signed-in user is asked for a rating.
			if (ready) {
				sessionManager.checkUserReview(handler);
			} else {
				handler.sendMessage(handler.obtainMessage(60));
			}
		} else if (observer.errorMessage >= 0) {
			int message = observer.errorMessage;
			observer.errorMessage = -1;
			new DialogFactory(this).buildRetryDialog(message, new SplashRetryClickListener(this),
					new SplashExitClickListener(this)).showIn(this);
		} else if (!sessionManager.isLoadingConfig()) {
			// The observer posts this task again when the load ends.
			sessionManager.loadConfigAsync();
		}
	}

	@Override
	protected void onDestroy() {
		if (observer != null) {
			SessionManager.getInstance().removeObserver(observer);
		}
		super.onDestroy();
	}
}
