/*
 * Shows a long Toast saying that a document page finished downloading, placing its display name
 * between two localized strings taken from the given Activity.
 */
package com.calnovo.samsung.android;

import android.app.Activity;
import android.widget.Toast;

import com.calnovo.samsung.android.model.DocumentPage;

/**
 * A Runnable which shows a Toast telling that the given issue has finished downloading.
 */
final class IssueDownloadToast implements Runnable {
    private DocumentPage issue;
    private Activity activity;

    IssueDownloadToast(DocumentPage issue, Activity activity) {
        this.issue = issue;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String issueName = issue.getDisplayName();
        // With left string L, right string R and display name N, the message is "L N R", joined by
        // single spaces. Toast.makeText needs a thread with a Looper, so run this on the UI
        // thread, for example through Activity.runOnUiThread.
        String message =
                new StringBuffer().append(activity.getString(R.string.toast_issue_download_complete_left))
                        .append(' ').append(issueName).append(' ').append(activity.getString(R.string.toast_issue_download_complete_right)).toString();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
