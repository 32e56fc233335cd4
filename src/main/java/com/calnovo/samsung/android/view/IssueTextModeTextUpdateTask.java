/*
 * Runnable that hides the text mode activity's resource toolbar when one exists. It does not check
 * whether the activity is paused or finishing.
 */
package com.calnovo.samsung.android.view;

final class IssueTextModeTextUpdateTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeTextUpdateTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Skipped when there is no action bar.
        if (this.activity.resourceToolbar != null) {
            this.activity.resourceToolbar.hide();
        }
    }
}
