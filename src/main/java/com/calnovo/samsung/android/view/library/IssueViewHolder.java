/*
 * Holds the views of one issue item, found by id in the given item view, and sets their starting
 * state. The cover starts at full opacity, the two stacked back covers start empty, and the
 * download button and both progress bars start invisible. It also stores the bound DocumentPage
 * and a position, exposed through package-private and public accessors.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;

final class IssueViewHolder {

    /**
     * The container around the cover views; it is only looked up and returned.
     */
    private final View coverContainer;

    private final ProgressBar spinnerProgress;

    /**
     * May be null when the layout lacks this bar, and so may spinnerProgress; callers of the
     * getters must check.
     */
    private final ProgressBar horizontalProgress;

    private final Button issueContainerButton;

    private final Button downloadButton;

    private final TextView titleView;

    private final ImageView coverNormal;

    /**
     * The middle and back covers behind the main cover are cleared when the holder is built.
     */
    private final ImageView stackMiddleCover;

    private final ImageView stackBackCover;

    /**
     * Zero until setPosition is called.
     */
    private int position;

    /**
     * Null until setIssue binds a document.
     */
    private DocumentPage issue = null;

    IssueViewHolder(final View itemView) {
        this.issueContainerButton = (Button) itemView.findViewById(R.id.btn_issue_container);
        // The cover, stacked covers and download button are used without null checks, so the
        // layout must contain them or construction throws NullPointerException.
        this.coverNormal = (ImageView) itemView.findViewById(R.id.issue_cover_normal);
        this.coverNormal.setAlpha(0xff); // FF - Starting with full opacity
        this.stackMiddleCover = (ImageView) itemView.findViewById(R.id.issue_cover_normal_b1);
        this.stackMiddleCover.setImageBitmap(null);
        this.stackBackCover = (ImageView) itemView.findViewById(R.id.issue_cover_normal_b2);
        this.stackBackCover.setImageBitmap(null);
        this.titleView = (TextView) itemView.findViewById(R.id.publication_title);
        this.downloadButton = (Button) itemView.findViewById(R.id.btn_download_libitem);
        this.downloadButton.setVisibility(View.INVISIBLE);
        this.coverContainer = itemView.findViewById(R.id.issue_cover_container);
        this.horizontalProgress = (ProgressBar) itemView.findViewById(R.id.progressbar_Horizontal);
        // Only the two progress bars are optional in the layout.
        if (horizontalProgress != null) {
            horizontalProgress.setVisibility(View.INVISIBLE);
        }
        this.spinnerProgress = (ProgressBar) itemView.findViewById(R.id.download_spinner);
        if (spinnerProgress != null) {
            spinnerProgress.setVisibility(View.INVISIBLE);
        }

    }

    final DocumentPage getIssue() {
        return issue;
    }

    final void setIssue(final DocumentPage issue) {
        this.issue = issue;
    }

    final void setPosition(final int position) {
        this.position = position;
    }

    final TextView getTitleView() {
        return titleView;
    }

    final ImageView getCoverNormal() {
        return coverNormal;
    }

    final ImageView getStackMiddleCover() {
        return stackMiddleCover;
    }

    final ImageView getStackBackCover() {
        return stackBackCover;
    }

    final Button getDownloadButton() {
        return downloadButton;
    }

    final Button getIssueContainerButton() {
        return issueContainerButton;
    }

    final ProgressBar getHorizontalProgress() {
        return horizontalProgress;
    }

    public final ProgressBar getSpinnerProgress() {
        return spinnerProgress;
    }

    public final View getCoverContainer() {
        return coverContainer;
    }

    public final int getPosition() {
        return position;
    }
}
