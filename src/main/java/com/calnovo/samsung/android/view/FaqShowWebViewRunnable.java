/*
 * When run, makes the FAQ activity's web view visible and clears its focus; it changes views, so
 * it must run on the UI thread.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class FaqShowWebViewRunnable implements Runnable {
	private FAQActivity activity;
	
	FaqShowWebViewRunnable(FAQActivity fAQActivity) {
		this.activity = fAQActivity;
	}
	
	@Override
	public final void run()
	{
		activity.webView.setVisibility(View.VISIBLE);
		activity.webView.clearFocus();
	}
}
