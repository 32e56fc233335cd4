package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.api.ServerException;

/**
 * Loads the issue of the table of contents in the background
 */
final class TOCArticlesLoadThread extends Thread {

    /** Reference to the parent activity */
    private TOCArticlesActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    TOCArticlesLoadThread(TOCArticlesActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Loads the issue and reports a failure to the activity's handler
     */
    @Override
    public final void run() {
        // Success sends nothing from here; only a ServerException is posted.
        try {
            this.activity.libraryManager.startIssueDownload(this.activity.tocIssue);
        } catch (ServerException se) {
            se.printStackTrace();
            // A failure while paused, finishing or without a handler is only printed. Otherwise
            // the listener is removed before message 0 is sent.
            if (!this.activity.isPaused() && !this.activity.isFinishing() && this.activity.handler != null) {
                this.activity.tocIssue.removeListener(this.activity);
                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(
                        0, se));
            }
        }
    }

}
