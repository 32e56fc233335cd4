/*
 * Copies each action bar menu visibility change into BaseActivity.mIsOptionMenuDisplayed, true
 * while the menu is shown.
 */
package com.calnovo.samsung.android.view;

import android.app.ActionBar;

final class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {

    private BaseActivity activity;

    MenuVisibilityListener(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onMenuVisibilityChanged(boolean flag) {
        activity.mIsOptionMenuDisplayed = flag;
    }

}
