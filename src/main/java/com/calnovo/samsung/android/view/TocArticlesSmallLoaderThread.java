/*
 * Runs an issue download for TOCArticlesSmallActivity on its own thread and passes any
 * ServerException to the activity's handler as message 0.
 */
package com.calnovo.samsung.android.view;

import android.os.Message;

import com.calnovo.samsung.android.api.ServerException;

final class TocArticlesSmallLoaderThread extends Thread {

    private TOCArticlesSmallActivity activity;

    TocArticlesSmallLoaderThread(TOCArticlesSmallActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            activity.libraryManager.startIssueDownload(activity.issue);
        } catch (ServerException e1) {
            e1.printStackTrace();

            // check to see if the activity hasnt been closed or is not visible
            if (!activity.isPaused() && !activity.isFinishing() && activity.handler != null) {
                Message message = activity.handler.obtainMessage(
                        0,
                        e1
                );
                activity.handler.sendMessage(message);
            }
        }
    }
}
