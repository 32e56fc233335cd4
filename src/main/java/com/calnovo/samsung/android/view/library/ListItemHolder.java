/*
 * View holder for one lib_listview_item row, which getView tags on both the row and its download
 * button. Each getter looks up its view by id in the row on first use and caches it, so later
 * binds skip the lookup. A lookup that returns null is cached as null and retried on the next
 * call. The holder also carries the DocumentPage currently bound to the row.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;

final class ListItemHolder {
    private IssueListAdapter owner;

    /**
     * Null until getView binds an issue; the click listeners ignore taps while it is null.
     */
    private DocumentPage issue;

    private TextView publicationTitle;

    private TextView issueTitle;

    private ImageView issueCover;

    private ImageView newIcon;

    private RelativeLayout actionBar;

    private Button downloadButton;

    private RelativeLayout downloadPanel;

    private ProgressBar downloadProgress;

    private TextView downloadPercents;

    private TextView downloadDescription;

    private ProgressBar initProgress;

    /**
     * The row root that every lookup searches; it is fixed for the holder's lifetime.
     */
    private final View itemView;

    ListItemHolder(IssueListAdapter aowner, View aitemView) {
        this.owner = aowner;
        this.issue = null;
        this.itemView = aitemView;
    }

    final DocumentPage getIssue() {
        return issue;
    }

    final void setIssue(final DocumentPage aissue) {
        this.issue = aissue;
    }

    final TextView getPublicationTitle() {
        // For example, the first call finds the title and stores it, and the second call returns
        // the stored view.
        if (this.publicationTitle == null) {
            this.publicationTitle = (TextView) itemView.findViewById(R.id.publication_title);
        }
        return this.publicationTitle;
    }

    final TextView getIssueTitle() {
        if (this.issueTitle == null) {
            this.issueTitle = (TextView) itemView.findViewById(R.id.issue_title);
        }
        return this.issueTitle;
    }

    final ImageView getIssueCover() {
        if (this.issueCover == null) {
            this.issueCover = (ImageView) itemView.findViewById(R.id.issue_cover);
        }
        return this.issueCover;
    }

    final ImageView getNewIcon() {
        if (this.newIcon == null) {
            this.newIcon = (ImageView) itemView.findViewById(R.id.icon_new);
        }
        return this.newIcon;
    }

    final Button getDownloadButton() {
        // getView sets the holder as this button's tag right after inflation, so taps on the
        // button can reach the bound issue.
        if (this.downloadButton == null) {
            this.downloadButton = (Button) itemView.findViewById(R.id.btn_download_libitem);
        }
        return this.downloadButton;
    }

    /**
     * The bar filled from the issue's progress; it sits inside the download progress panel that
     * getView shows while a download is under 100.
     */
    final ProgressBar getDownloadProgress() {
        if (this.downloadProgress == null) {
            this.downloadProgress = (ProgressBar) itemView.findViewById(R.id.download_progress);
        }

        return downloadProgress;
    }

    final TextView getDownloadDescription() {
        if (this.downloadDescription == null) {
            this.downloadDescription = (TextView) itemView.findViewById(R.id.download_description);
        }
        return this.downloadDescription;
    }

    /**
     * getView shows this spinner only for enabled issues.
     */
    final ProgressBar getInitProgress() {
        if (this.initProgress == null) {
            this.initProgress = (ProgressBar) itemView.findViewById(R.id.init_progress);
        }
        return this.initProgress;
    }

    final RelativeLayout getActionBar() {
        if (this.actionBar == null) {
            this.actionBar = (RelativeLayout) itemView.findViewById(R.id.action_bar);
        }
        return this.actionBar;
    }

    /**
     * Shown only while a download is in progress and under 100.
     */
    final RelativeLayout getDownloadPanel() {
        if (this.downloadPanel == null) {
            this.downloadPanel = (RelativeLayout) itemView.findViewById(R.id.download_progress_panel);
        }
        return this.downloadPanel;
    }

    final TextView getDownloadPercents() {
        if (this.downloadPercents == null) {
            this.downloadPercents = (TextView) itemView.findViewById(R.id.download_percents);
        }
        return this.downloadPercents;
    }

}
