package com.calnovo.samsung.android.view;

import android.view.View;

final class IssueTextModeDelayedLoadTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeDelayedLoadTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Hides the toolbar only while it is still shown, so a run arriving after it was hidden
        // does nothing.
        if (this.activity.toolbarVisibility == View.VISIBLE) {
            this.activity.hideToolbar();
        }
    }
}
