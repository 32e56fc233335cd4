/*
 * Cancel listener that starts the welcome screen each time its dialog is cancelled. It copies the
 * shared welcome intent and launches it from the application context.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;

final class HelpOnCancelListener implements DialogInterface.OnCancelListener {
    private DialogFactory factory;

    HelpOnCancelListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Intent intent = new Intent(Intents.welcomeIntent);
        // The application context belongs to no task, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }
}
