/*
 * Handles taps on a row's download button. When the row's document is already downloading, it
 * marks the document forced, asks the library manager to update its status and posts a
 * BackgroundRunnable to the activity's handler. Otherwise it falls back to the ordinary row-click
 * path of ListItemClickListener, which runs the connectivity checks and may start a download.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;

import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;

final class ButtonClickListener extends ListItemClickListener {
    final IssueListAdapter owner;

    public ButtonClickListener(final IssueListAdapter aowner) {
        super(aowner);
        this.owner = aowner;
    }

    @Override
    public final void onClick(final View view) {
        // The tag is the ListItemHolder that getView set on the button; a missing holder or issue
        // ends the click with no action.
        final ListItemHolder holder = (ListItemHolder) view.getTag();
        if (holder == null) {
            String log = getClass().getName();
            return;
        }

        final DocumentPage issue = holder.getIssue();
        if (issue == null) {
            String log = getClass().getName();
            return;
        }
        LibraryManager downloadManager = LibraryManager.getInstance();
        final String currentIssueID = issue.getDocumentId();
        final String currentIssuePath = issue.getFilePath();
        final boolean isDownloading = downloadManager.isIssueDownloading(currentIssueID, currentIssuePath);

        // Set before the branch, so both the pause path and the row-click path see the request.
        issue.setDownloadRequested(true);
        if (isDownloading) {
            issue.setForced(true);

            downloadManager.updateStatus(currentIssueID, currentIssuePath);
            owner.activity.getHandler().post(new BackgroundRunnable(this, view));

        } else {
            super.onClick(view);
        }
    }
}
