/*
 * Hides the payment panel and resets its web view's content, loading and history when run, doing
 * nothing if the activity has no panel.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

final class ShopBuyPageClearRunnable implements Runnable {
    private ShopBuyPageActivity activity;

    ShopBuyPageClearRunnable(ShopBuyPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Without a panel, the web view is left untouched.
        if (activity.webViewPanel != null) {
            activity.webViewPanel.setVisibility(View.GONE);
            activity.paymentWebView.clearView();
            activity.paymentWebView.stopLoading();
            activity.paymentWebView.clearHistory();
        }
    }
}
