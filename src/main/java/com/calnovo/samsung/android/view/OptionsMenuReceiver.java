/*
 * Receiver tied to one BaseActivity; it does not read the intent, so any broadcast delivered to it
 * has the same effect.
 */
package com.calnovo.samsung.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;

/**
 * Invalidates the options menu of the activity when a broadcast is received.
 */
final class OptionsMenuReceiver extends BroadcastReceiver {

    private BaseActivity activity;

    OptionsMenuReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Without an action bar the broadcast does nothing.
        if (ActionBarCompat.isActionBarAvailable()) {
            activity.invalidateOptionsMenu();
        }
    }
}
