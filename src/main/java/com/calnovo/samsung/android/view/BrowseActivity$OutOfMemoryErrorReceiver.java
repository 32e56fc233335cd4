/*
 * Shows the out-of-memory dialog when an "OutOfMemoryError" broadcast arrives, but only while the
 * browse activity's errorDialogShown flag is false. It then sets that flag, which it shares with
 * the time-out receiver, so whichever receiver fires first blocks the other.
 */
package com.calnovo.samsung.android.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

public class BrowseActivity$OutOfMemoryErrorReceiver extends BroadcastReceiver {
    private final Activity activity;
    private BrowseActivity browseActivity;

    public BrowseActivity$OutOfMemoryErrorReceiver(BrowseActivity browseActivity, Activity activity) {
        this.browseActivity = browseActivity;
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("OutOfMemoryError") && !this.browseActivity.errorDialogShown) {
            // The activity handed in must also implement DialogHost, or this cast throws.
            new DialogFactory(this.activity).buildOutOfMemoryDialog(this.activity).showIn((DialogHost) this.activity);
            this.browseActivity.errorDialogShown = true;
        }
    }
}
