/*
 * OK listener that cancels its dialog and then starts the welcome screen from the application
 * context in a new task.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;

final class HelpOnClickListener extends DefaultDismissListener {
    private DialogFactory factory;

    HelpOnClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The copy constructor builds a separate Intent, so adding the flag leaves the shared
        // Intents.welcomeIntent unchanged.
        Intent intent = new Intent(Intents.welcomeIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getAppContext().startActivity(intent);
    }
}
