/*
 * Loads each requested URL in the same WebView of a web page overlay and returns true, so the link
 * never leaves that view.
 */
package com.calnovo.samsung.android.view.content;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OverlayLinkWebViewClient extends WebViewClient {
	private WebPageView overlay;

	OverlayLinkWebViewClient(WebPageView view) {
		this.overlay = view;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
