package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.resources.files.ActionBarCompat;

final class IssueTextModeRefreshTask implements Runnable {
    private IssueTextModeActivity activity;

    IssueTextModeRefreshTask(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void run() {
        // Without an action bar, this hides the toolbar if it is still shown. With one, it hides
        // the action bar only on a live, unpaused screen where it is showing.
        if (!ActionBarCompat.isActionBarAvailable()) {
            if (this.activity.toolbarVisibility == View.VISIBLE) {
                this.activity.hideToolbar();
            }
        } else if (!this.activity.isPaused() && !this.activity.isFinishing() && this.activity.resourceToolbar.isShowing()) {
            this.activity.resourceToolbar.hide();
        }
    }
}
