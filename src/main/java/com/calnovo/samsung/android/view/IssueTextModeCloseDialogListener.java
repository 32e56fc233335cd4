/*
 * Dialog button listener that, for any button index, finishes the text mode activity it was built
 * with.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class IssueTextModeCloseDialogListener implements DialogInterface.OnClickListener {
    private IssueTextModeActivity activity;

    IssueTextModeCloseDialogListener(IssueTextModeActivity issueTextModeActivity) {
        this.activity = issueTextModeActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
