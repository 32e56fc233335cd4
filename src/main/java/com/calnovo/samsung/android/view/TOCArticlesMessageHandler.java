/*
 * Reacts to table-of-contents load results for the activity. Message 0 carries a server exception
 * and leads to an error report or dialog, while message 1 refreshes the content; both first
 * dismiss the progress dialog.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Handles the results of loading the table of contents
 */
final class TOCArticlesMessageHandler extends Handler {

    /** Reference to the parent activity */
    final TOCArticlesActivity activity;

    /**
     * Constructor with the parent activity reference
     * @param parentActivity Parent activity reference
     */
    TOCArticlesMessageHandler(TOCArticlesActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param msg the received message
     */
    @Override
    public final void handleMessage(Message msg) {
        // Messages arriving while the activity is finishing or paused are dropped without any
        // action.
        if (!this.activity.isFinishing() && !this.activity.isPaused()) {
            switch (msg.what) {
            case 0:
                this.activity.dismissActivityProgressDialog();
                // Message 0 expects msg.obj to be a ServerException; any other type fails this
                // cast.
                final ServerException se = (ServerException) msg.obj;
                // Exceptions with a known detail code are only reported; any other code shows a
                // service error dialog whose listener is built from this handler.
                if (ServerException.isKnownCode(se.getDetail())) {
                    ErrorReporter.report(se);
                } else {
                    new DialogFactory(this.activity).buildServiceExceptionDialog(
                            new DialogFinishListener(this)).showIn(this.activity);
                }
                break;

            case 1:
                this.activity.dismissActivityProgressDialog();
                this.activity.updateContent();
                break;

            default:
                break;
            }
        }
    }

}
