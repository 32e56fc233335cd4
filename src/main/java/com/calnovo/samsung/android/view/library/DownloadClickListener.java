/*
 * Listener for the R.string.No button of the Wi-Fi tip dialog built in promptWifiAndDownload. It
 * closes the dialog, then downloads the issue if it cannot yet render, or opens it otherwise. This
 * is the same choice promptWifiAndDownload makes when no tip is shown.
 */
package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;

import com.calnovo.samsung.android.model.DocumentPage;

final class DownloadClickListener implements DialogInterface.OnClickListener {

    private IssueListAdapter owner;

    private DocumentPage issue;

    DownloadClickListener(final IssueListAdapter aowner, final DocumentPage aissue) {
        this.owner = aowner;
        this.issue = aissue;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        if (!issue.isReadyToRender()) {
            owner.downloadIssue(issue);
        } else {
            owner.openIssue(issue);
        }
    }

}
