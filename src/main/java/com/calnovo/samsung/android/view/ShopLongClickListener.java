package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * Shows the shop web view's context menu on a long click.
 */
final class ShopLongClickListener implements View.OnLongClickListener {

    /** Reference to the parent activity */
    private ShopActivity activity;

    /**
     * onLongClick event listener constructor
     * @param parentActivity reference to the parent activity
     */
    ShopLongClickListener(ShopActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * onLongClick event handler
     * @param view received the long click
     * @return true if the long click was handled internally
     */
    @Override
    public final boolean onLongClick(View view) {
        view.clearFocus();
        this.activity.webView.showContextMenu();
        // Returning false leaves the long click unconsumed, so other handling still runs.
        return false;
    }

}
