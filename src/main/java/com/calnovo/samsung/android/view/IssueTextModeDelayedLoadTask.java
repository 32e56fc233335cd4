package com.calnovo.samsung.android.view;

final class IssueTextModeDelayedLoadTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeDelayedLoadTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Loads only while loadState is still 0, so a run arriving after loading has started does
        // nothing.
        if (this.activity.loadState == 0) {
            this.activity.loadContent();
        }
    }
}
