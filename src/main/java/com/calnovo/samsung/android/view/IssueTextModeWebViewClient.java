/*
 * WebViewClient for the text mode page. After a load finishes it posts a TextModeScrollRunnable
 * with a 400 ms delay, and it sends links to an external VIEW intent.
 */
package com.calnovo.samsung.android.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class IssueTextModeWebViewClient extends WebViewClient {
    final IssueTextModeActivity activity;

    IssueTextModeWebViewClient(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void onPageFinished(WebView webView, String str) {
        this.activity.handler.postDelayed(new TextModeScrollRunnable(this), 400);
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (ActivityNotFoundException e) {
        }
        // Returning true keeps the web view from loading the url itself, even when no activity
        // could handle it.
        return true;
    }
}
