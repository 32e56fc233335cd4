/*
 * Handles both buttons of the sign-out dialog, told apart by the which argument. Cancel just
 * cancels the dialog. Sign-out logs the session out, broadcasts the log-out intent, moves on to a
 * screen chosen by the type of the factory's context, and then cancels the dialog. Any other which
 * value is ignored.
 */
package com.calnovo.samsung.android.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.ActionCallbacks;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.DialogHost;
import com.calnovo.samsung.android.view.Marker;
import com.calnovo.samsung.android.view.SettingsMenuActivity;
import com.calnovo.samsung.android.view.ViewCallbacks;
import com.calnovo.samsung.android.view.settings.AccountSettingsAuthenticatedActivity;

final class SignOutClickListener implements DialogInterface.OnClickListener {
    private DialogFactory factory;

    SignOutClickListener(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // The logout happens before the broadcast and navigation, so any screen started
                // below already sees the signed-out session.
                SessionManager.getInstance().logout();
                factory.context.sendBroadcast(Intents.logOutIntent);
                //Calling back the Activity that called the manager to change the views
                if (((Activity) factory.context) instanceof ActionCallbacks) {
                    factory.context.startActivity(Intents.welcomeIntent);
                    ((Activity) factory.context).finish();
                } else if (((Activity) factory.context) instanceof Marker) {
                    factory.context.startActivity(Intents.exploreIntent);
                } else if (((Activity) factory.context) instanceof ViewCallbacks) {
                    factory.context.startActivity(Intents.shopMainIntent);
                } else if (factory.context instanceof SettingsMenuActivity) {
                    Intent intent = new Intent(factory.context, SettingsMenuActivity.class).putExtra("is_sign_out_launch_key", true);
                    ((Activity) factory.context).startActivity(intent);
                } else if (factory.context instanceof AccountSettingsAuthenticatedActivity) {
                    ((Activity) factory.context).finish();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((Activity) factory.context).recreate();
                } else {
                    // The casts require the context to be a BaseActivity that also implements
                    // DialogHost, or a ClassCastException results.
                    Navigator.openDefault((DialogHost) (BaseActivity) factory.context);
                }
                // The dialog is cancelled after navigation in every branch, including the branches
                // that finish the activity.
                dialog.cancel();
                break;
            default:
                break;
        }
    }
}
