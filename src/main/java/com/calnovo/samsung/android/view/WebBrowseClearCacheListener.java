package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * Clears the web view cache and finishes the activity
 */
final class WebBrowseClearCacheListener implements View.OnClickListener {

	private WebBrowseActivity activity;

	WebBrowseClearCacheListener(WebBrowseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {		
		// Passing true also removes the cache files on disk, not only the in-memory cache.
		activity.webView.clearCache(true);
		activity.finish();
	}			
}
