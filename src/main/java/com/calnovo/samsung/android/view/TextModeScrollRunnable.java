/*
 * Shows the text mode web view and sets its text size by stepping down twice, then up
 * fontSizeLevel times, before clearing focus.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * Text mode scroll util runnable.
 */
final class TextModeScrollRunnable implements Runnable {
	/**
	 * Callback.
	 */
	private IssueTextModeWebViewClient holder;

	/**
	 * Constructor.
	 */
	TextModeScrollRunnable(IssueTextModeWebViewClient holder) {
		this.holder = holder;
	}

	/**
	 * Scrolls page.
	 */
	public final void run() {
		holder.activity.webView.setVisibility(View.VISIBLE);
		holder.activity.changeTextSize("down");
		holder.activity.changeTextSize("down");
		// Example: with fontSizeLevel 3 the steps are down, down, up, up, up.
		for (int i = 0; i < holder.activity.fontSizeLevel; i++) {
			holder.activity.changeTextSize("up");
		}

		holder.activity.webView.clearFocus();
	}
}
