package com.calnovo.samsung.android.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Web view client of the payment page. paymentActivity opens issues, while activity shows dialogs and
 * owns the history.
 */
final class ShopBuyPageWebViewClient extends WebViewClient {

    /** Reference to the parent activity */
    private ShopBuyPageActivity activity;

    private ShopBuyPageActivity paymentActivity;

    /**
     * @param parentActivity Parent activity reference
     * @param paymentActivity activity that opens issues from the payment page
     */
    ShopBuyPageWebViewClient(ShopBuyPageActivity parentActivity, ShopBuyPageActivity paymentActivity) {

        this.activity = parentActivity;
        this.paymentActivity = paymentActivity;
    }

    /**
     * @param view the web view
     * @param url the url to load
     * @return true if the url was handled by the activity
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final String logMessage = "payment view load url: " + url;
        // -----------------------------------------------------
        // This is an command to open an issue from the shop
        // ------------------------------------------------------
        if (url.indexOf("read://viewer.example") >= 0) {
            // A url containing the marker anywhere goes to paymentActivity and is not loaded; everything
            // else loads normally.
            this.paymentActivity.loadIssueFromUrl(url);
            return true;
        }

        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        final String errorCodeMessage = "\terrorCode: " + errorCode;
        final String descriptionMessage = "\tdescription: " + description;
        final String failingUrlMessage = "\tfailing URL: " + failingUrl;
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Every load error shows the service dialog.
        new DialogFactory(this.activity).buildServiceExceptionDialog(
                new DialogDismissListener(this)).showIn(this.activity);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so the page is never shown.
        handler.cancel();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        final String logMessage = "onPageFinished() url = " + url;
        super.onPageFinished(view, url);
        if (this.activity.loadedPaymentUrl != null) {
            final String urlMinusProtocol = url.substring(Math.max(0, url.indexOf("://")));
            final String lastPaymentUrlMinusProtocol =
                this.activity.loadedPaymentUrl.substring(this.activity.loadedPaymentUrl.indexOf("://"));
            if (urlMinusProtocol.equalsIgnoreCase(lastPaymentUrlMinusProtocol)) {
                this.activity.paymentWebView.clearHistory();
            }
        }
    }

}
