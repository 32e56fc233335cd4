package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * Dismisses the progress dialog of the more screen
 */
final class MoreMessageHandler extends Handler {

    /** Reference to the parent activity */
    private MoreActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    MoreMessageHandler(MoreActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param msg the received message
     */
    @Override
    public final void handleMessage(Message msg) {
        // Only message 30 is handled, and it dismisses the progress dialog. Every other code is
        // ignored.
        switch (msg.what) {
        case 30:
            this.activity.dismissActivityProgressDialog();
            break;

        default:
            break;
        }
    }
}
