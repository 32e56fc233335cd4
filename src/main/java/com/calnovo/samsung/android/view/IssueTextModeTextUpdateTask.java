package com.calnovo.samsung.android.view;

final class IssueTextModeTextUpdateTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeTextUpdateTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Skipped when contentView is null.
        if (this.activity.contentView != null) {
            this.activity.contentView.refresh();
        }
    }
}
