/*
 * Handles taps on list rows and is the base of ButtonClickListener. It reads the ListItemHolder
 * from the view tag, marks the issue as download-requested, decides whether opening without a
 * network is allowed, and hands the issue to IssueListAdapter.checkConnectionAndOpen. A missing
 * holder or issue ends the click with no action.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;
import android.widget.Button;

import com.calnovo.samsung.android.model.DocumentPage;

public class ListItemClickListener implements View.OnClickListener {

    private IssueListAdapter owner;

    public ListItemClickListener(final IssueListAdapter aowner) {
        this.owner = aowner;
    }

    @Override
    public void onClick(final View view) {
        final ListItemHolder holder = (ListItemHolder) view.getTag();
        if (holder == null) {
            String log = getClass().getName();
            return;
        }

        DocumentPage issue = holder.getIssue();
        if (issue == null) {
            String log = getClass().getName();
            return;
        }

        issue.setDownloadRequested(true);
        // Offline opening needs a tap on something other than a Button, plus an issue that can
        // render, should download, or has bytes. Taps that reach here through ButtonClickListener
        // come from the download button, so they never allow it.
        boolean shouldOpenInOfflineMode = !(view instanceof Button) && (issue.isReadyToRender() || issue.shouldDownload() || issue.hasDownloadedBytes());

        owner.checkConnectionAndOpen(issue, shouldOpenInOfflineMode);
    }
}
