/*
 * Maps each message code to user feedback for the shop activity. Codes 1 to 7 pick an error text
 * that is shown as a long toast, and code 7 also opens a maintenance warning dialog. Codes 3000
 * and 3010 reload the shop page or its configuration and return without a toast. Every message
 * first hides the progress indicator.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Handles the shop's error and configuration messages
 */
final class ShopMessageHandler extends Handler {

    /** Reference to the parent activity */
    private ShopActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    ShopMessageHandler(ShopActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param msg the received message
     */
    @Override
    public final void handleMessage(Message msg) {
        // Kept for codes outside the switch, which fall through to the toast.
        String message = "Unknown error";
        this.activity.hideProgress();
        switch (msg.what) {
        case 1:
            message = "Server error";
            break;
        case 2:
            message = "Invalid response";
            break;
        case 3:
            message = "No such issue";
            break;
        case 4:
            message = "Service exception";
            break;
        case 5:
            message = "Malformed url";
            break;

        case 6:
            message = "App version not supported";
            break;

        case 7:
            message = "Service is down for maintenance";
            new DialogFactory(this.activity).buildLibraryWarningDialog(
                R.string.service_maintenance_shop).showIn(this.activity);
            break;

        // Reloads only while the activity is not paused; returning here skips the listener removal
        // and the toast.
        case 3000:
            if (!this.activity.isPaused()) {
                this.activity.loadShopPage();
            }
            return;

        case 3010:
            if (!this.activity.isPaused()) {
                // A negative arg1 skips the dialog; otherwise arg1 is passed to the dialog beside
                // the warning title.
                if (msg.arg1 >= 0) {
                    final DialogFactory dialogFactory = new DialogFactory(
                            this.activity);
                    dialogFactory.buildOkDialog(R.string.dialog_warning_title,
                        msg.arg1, new CancelDialogListener(this)).showIn(this.activity);
                }
                // A positive configStep resumes loading the configuration; zero or less loads the
                // shop page instead.
                if (this.activity.configStep > 0) {
                    this.activity.loadConfig();
                } else {
                    this.activity.loadShopPage();
                }
            }
            return;

        default:
            break;
        }
        // Error codes detach this handler from the issue's listeners before the toast appears.
        if (this.activity.issue != null) {
            this.activity.issue.removeListener(this);
        }
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
}
