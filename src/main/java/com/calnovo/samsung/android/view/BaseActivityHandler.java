/*
 * Handles BaseActivity's config-related messages and routes to the screen chosen by
 * activity.mNextActivity. Every message is dropped while the activity is paused. Message 3000
 * either shows the unsupported-version dialog or navigates. Message 3010 may first show a warning
 * whose text resource is arg1, then navigates only when the device is online and a config exists.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class BaseActivityHandler extends Handler {

    private BaseActivity activity;

    BaseActivityHandler(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (activity.isPaused()) {
            return;
        }

        int what = message.what;
        int arg1 = message.arg1;
        switch (what) {
        case 3000:
            // Case 3000 reads getConfig() directly, so it expects a config to be loaded already.
            if (SessionManager.getInstance().getConfig().versionNotSupported) {
                activity.showVersionNotSupportDialog();
            } else {
                // Values 0, 1, 2, 3 and 6 lead to shop, international stores, forgot password,
                // legal and the market page; 4, 5 and any other value do nothing.
                switch (activity.mNextActivity) {
                case 0:
                    activity.goShop();
                    break;
                case 1:
                    activity.goInternationalStores();
                    break;
                case 2:
                    activity.goForgotPassword();
                    break;
                case 3:
                    activity.goLegal();
                    break;
                case 6:
                    Navigator.openMarketPage();
                    break;
                case 4:
                case 5:
                default:
                    break;
                }
            }
            break;
        case 3010:
            // A negative arg1, such as -1, skips the warning; any other value is passed as the
            // dialog's message resource.
            if (arg1 >= 0) {
                (new DialogFactory(activity))
                        .buildOkDialog(R.string.dialog_warning_title, arg1,
                                       new DialogCancelListener(this)).showIn(activity);
            }

            if (DeviceInfo.isNetworkConnected()
                    && SessionManager.getInstance().getConfig() != null) {
                // This path handles fewer targets than case 3000: only 3, 0 and 6 navigate, while
                // 1 and 2 fall through to nothing.
                switch (activity.mNextActivity) {
                case 3:
                    activity.goLegal();
                    break;
                case 0:
                    activity.goShop();
                    break;
                case 6:
                    Navigator.openMarketPage();
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                default:
                    break;
                }
            }
            break;
        default:
            super.handleMessage(message);
            break;
        }
    }
}
