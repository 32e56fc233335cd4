package com.calnovo.samsung.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;

/**
 * Refreshes the options menu when a broadcast is received
 */
final class BaseNetworkReceiver extends BroadcastReceiver {

    /** Reference to the parent activity */
    private BaseActivity activity;

    /**
     * Constructor with a reference to the parent activity
     * @param parentActivity Parent activity reference
     */
    BaseNetworkReceiver(BaseActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param ctx the receiving context
     * @param intent the received intent
     */
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // The intent is not read. Any broadcast this receives rebuilds the menu, but only when an
        // action bar is available.
        if (ActionBarCompat.isActionBarAvailable()) {
            this.activity.invalidateOptionsMenu();
        }
    }
}
