/*
 * Keeps navigation inside a web overlay: every requested URL is loaded into the same WebView, and
 * returning true stops the system from handling the link elsewhere.
 */
package com.calnovo.samsung.android.view.content;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
	private WebOverlayView overlay;

	LinkWebViewClient(WebOverlayView view) {
		this.overlay = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
