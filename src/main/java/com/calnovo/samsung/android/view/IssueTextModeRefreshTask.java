package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;

final class IssueTextModeRefreshTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeRefreshTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Without an action bar, this only starts a first load if none has begun. With one, it
        // refreshes only a live, unpaused view that reports it needs it.
        if (!ActionBarCompat.isAvailable()) {
            if (this.activity.loadState == 0) {
                this.activity.loadContent();
            }
        } else if (!this.activity.isPaused() && !this.activity.isFinishing() && this.activity.contentView.needsRefresh()) {
            this.activity.contentView.refresh();
        }
    }
}
