package com.calnovo.samsung.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.ServerResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.SettingsMenuActivity;
import com.calnovo.samsung.android.view.settings.AccountSettingsAuthenticatedActivity;
import com.calnovo.samsung.android.view.settings.ActionCallback;
import com.calnovo.samsung.android.view.settings.SignInActivity;

/**
 * Handles the results of the login calls a {@link LoginController} starts: 0 signed in, 1 refused,
 * 2 too many devices, 7 service exception, 8 server reached (still working), 10 maintenance and
 * 11 unknown offline credentials. Every result but 8 ends by dismissing the progress dialog.
 */
final class LoginHandler extends Handler {

    private LoginController owner;

    LoginHandler(LoginController owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        BaseActivity activity = (BaseActivity) owner.activity;
        switch (msg.what) {
            case 0:
                // signed in: hide the keyboard, tell the screens, reload the config for the user
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.passwordField.getWindowToken(), 0);
                Intent intent = Intents.loginSuccessfulIntent;
                intent.putExtra("loginStatus", "loginSuccessful");
                App.getAppContext().sendBroadcast(intent);
                if (SessionManager.getInstance().isConfigReloadNeeded(false)) {
                    SessionManager.getInstance().loadConfigAsync();
                }
                // The settings screens show the signed-in account settings; the others go on as
                // after a registration.
                if (activity instanceof SettingsMenuActivity) {
                    ((ActionCallback) activity).onComplete();
                } else if (activity instanceof SignInActivity) {
                    activity.startActivity(new Intent(activity, AccountSettingsAuthenticatedActivity.class));
                    activity.finish();
                } else {
                    Navigator.handleShopUrl(activity);
                }
                break;
            case 1:
            case 2:
                // refused by the server: show its error
                ServerResponse response = (ServerResponse) msg.obj;
                if (ServerException.isKnownCode(response.getErrorCode())) {
                    owner.dialog.buildLibraryWarningDialog(ServerException.getMessageResId(response.getErrorCode())).showIn(activity);
                } else {
                    owner.dialog.buildServiceResponseErrorDialog(response).showIn(activity);
                }
                owner.passwordField.requestFocus();
                break;
            case 7:
                // the server could not be reached: retry, or sign in offline
                owner.dialog.buildOfflineDialog(activity).showIn(activity);
                break;
            case 8:
                // the server answered; the result follows
                return;
            case 10:
                owner.dialog.buildLibraryWarningDialog(R.string.service_maintenance).showIn(activity);
                break;
            case 11:
                owner.dialog.buildLibraryWarningDialog(R.string.server_error_invalid_login).showIn(activity);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        try {
            if (!activity.isPaused()) {
                activity.dismissActivityProgressDialog();
            }
        } catch (IllegalArgumentException e) {
            getClass().getSimpleName();
        }
    }
}
