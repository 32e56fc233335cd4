package com.calnovo.samsung.android.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A simple WebView URL client that just loads the new URL in the page
 */
final class WebBrowseUrlClient extends WebViewClient {
	
    private WebBrowseActivity activity;

    WebBrowseUrlClient(WebBrowseActivity activity) {
    	this.activity = activity;
    }
    
    /**
     * Returning true after loading the URL here keeps links inside this WebView instead of handing
     * them to another app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	view.loadUrl(url);
    	return true;
    }
}
