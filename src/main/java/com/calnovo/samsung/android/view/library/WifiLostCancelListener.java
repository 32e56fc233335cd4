/*
 * Listener for the OK button of the warning shown when downloads need Wi-Fi and the issue already
 * has some bytes. It closes the dialog and clears the download-requested flag that the click
 * listeners set, so the issue is no longer marked as requested.
 */
package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;

import com.calnovo.samsung.android.model.DocumentPage;

final class WifiLostCancelListener implements DialogInterface.OnClickListener {

    private IssueListAdapter owner;

    private DocumentPage issue;

    WifiLostCancelListener(final IssueListAdapter aowner, final DocumentPage aissue) {
        this.owner = aowner;
        this.issue = aissue;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        issue.setDownloadRequested(false);
    }

}
