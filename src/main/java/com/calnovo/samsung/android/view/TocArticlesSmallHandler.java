/*
 * Receives issue download results for TOCArticlesSmallActivity. Message 0 carries a
 * ServerException and message 1 means content has loaded. Both dismiss the progress dialog first,
 * and nothing happens once the activity is finishing or paused.
 */
package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class TocArticlesSmallHandler extends Handler {

    final TOCArticlesSmallActivity activity;

    TocArticlesSmallHandler(TOCArticlesSmallActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if (activity.isFinishing() || activity.isPaused()) {
            return;
        }

        switch (message.what) {
        case 0:
            // Remove progress indicator
            activity.dismissActivityProgressDialog();

            // For what 0, message.obj must be a ServerException, as TocArticlesSmallLoaderThread
            // sends it.
            ServerException e = (ServerException) message.obj;
            // Known codes go to ErrorReporter with no dialog; any other code shows a service error
            // dialog instead.
            if (ServerException.isKnownCode(e.getDetail())) {
                ErrorReporter.report(e);
            } else {
                (new DialogFactory(activity)).buildServiceExceptionDialog(new TocArticlesSmallExitListener(this))
                        .showIn(activity);
            }
            break;
        case 1:
            // Setup the views for the content just loaded
            // Remove progress indicator
            activity.dismissActivityProgressDialog();
            activity.updateContent();
            break;
        }
    }
}
