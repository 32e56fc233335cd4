/*
 * Handles a tap on a library issue by flipping its queued flag. Below the minimum device spec it
 * also records the issue as the activity's selection and shows a delete-from-library dialog;
 * otherwise it updates the selection marker image.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.ImageView;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Issue select mode.
 */
final class IssueSelectClickListener implements View.OnClickListener {
	/**
	 * Adapter.
	 */
	private LibraryIssueAdapter host;

	/**
	 * Issue.
	 */
	private DocumentPage issue;

	/**
	 * Constructor.
	 */
	public IssueSelectClickListener(LibraryIssueAdapter host,
			DocumentPage magazineIssue) {

		this.host = host;
		this.issue = magazineIssue;
	}

	/**
	 * On issue click.
	 */
	public final void onClick(View v) {

		if (DeviceInfo.isBelowMinimumSpec()) {

			// below minimum spec the issue is offered for deletion instead of
			// being selected.
			boolean newQueued = !issue.isQueued();

			// Example: an unqueued issue becomes queued and also has its download request cleared,
			// while a queued one is unqueued with the request left as it was.
			if (newQueued) {
				issue.setDownloadRequested(false);
			}

			issue.setQueued(newQueued);
			host.activity.selection = issue;

			DialogFactory factory = new DialogFactory(
					host.activity);
			factory.buildDeleteFromLibraryDialog(
					new LibraryDeleteDismissListener(host.activity),
					new LibraryDeleteConfirmListener(host.activity),
					issue.getDocumentName(),
					issue.getPublishDate()).showIn(
					host.activity);

		} else {
			ImageView selectedView = (ImageView) v
					.findViewById(R.id.issue_selected);

			// The marker is looked up inside the tapped view itself.
			boolean newQueued = !issue.isQueued();
			issue.setQueued(newQueued);
			LibraryIssueAdapter.setIssueSelected(selectedView, newQueued);
		}
	}
}
