/*
 * Copies page load progress into the activity's progress bar and hides the bar when progress
 * reaches 100; nothing here makes it visible again.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A custom WebChromeClient to handle url loading progress
 */
final class WebBrowseChromeClient extends WebChromeClient {

	private WebBrowseActivity activity;
	
	WebBrowseChromeClient(WebBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setProgress(progress);
		if (progress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
