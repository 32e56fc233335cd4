package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * Shows the web view's context menu on a long click
 */
final class ShopBuyPageLongClickListener implements View.OnLongClickListener {

    /** Reference to the parent activity */
    private ShopBuyPageActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    ShopBuyPageLongClickListener(ShopBuyPageActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param v the long clicked view
     * @return always false
     */
    @Override
    public final boolean onLongClick(View v) {
        // Focus is cleared before the menu opens. Returning false leaves the long click
        // unconsumed.
        v.clearFocus();
        this.activity.paymentWebView.showContextMenu();
        return false;
    }

}
