/*
 * Web view client for the shop page. It intercepts issue-opening links, toggles the home-as-up
 * control as pages start, shows a service error dialog on load failures and cancels pages with
 * certificate errors. It reads the activity's current URL, menu controller and progress view, so
 * the activity must set these before pages load.
 */
package com.calnovo.samsung.android.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class ShopWebViewClient extends WebViewClient {
    /** Reference to the parent activity */
    final ShopActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    ShopWebViewClient(ShopActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param view the web view
     * @param url the url to load
     * @return true if the url was handled by the activity
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // -----------------------------------------------------
        // This is an command to open an issue from the shop
        // ------------------------------------------------------
        if (url.indexOf("read://viewer.example") >= 0) {
            // Any URL containing the read marker anywhere is handed to the activity and is not
            // loaded by the web view.
            this.activity.openIssueFromUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final String logMessage = "onPageStarted() - Loading url: " + url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Compares against the last path segment of the current URL, slash included: for a
            // current URL ending in /store, a page URL containing /store hides the up arrow and
            // any other shows it.
            if (url.contains(this.activity.currentUrl.substring(this.activity.currentUrl.lastIndexOf('/')))) {
                this.activity.menuController.setDisplayHomeAsUp(false);
            } else {
                this.activity.menuController.setDisplayHomeAsUp(true);
            }
        }
        // Focus is cleared and the progress bar shown on every page start, whatever the API level.
        view.clearFocus();
        this.activity.downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        final String errorCodeMessage = "\terrorCode: " + errorCode;
        final String descriptionMessage = "\tdescription: " + description;
        final String failingUrlMessage = "\tfailing URL: " + failingUrl;
        super.onReceivedError(view, errorCode, description, failingUrl);
        new DialogFactory(this.activity).buildServiceExceptionDialog(
                new RefreshDialogListener(this)).showIn(this.activity);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

}
