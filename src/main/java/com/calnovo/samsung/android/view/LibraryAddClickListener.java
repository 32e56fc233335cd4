/*
 * Handles a click on a restricted library item. If the shared ClickGuard is free, it flips the
 * item's queued flag, records the item as the activity's selected issue and shows a restore dialog
 * with confirm and cancel listeners.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class LibraryAddClickListener implements View.OnClickListener {

	private LibraryDeleteAdapter adapter;
	private DocumentPage issue;

	public LibraryAddClickListener(LibraryDeleteAdapter adapter, DocumentPage issue) {
		this.adapter = adapter;
		this.issue = issue;
	}
	
	@Override
	public void onClick(View issueDelete) {
		// Later clicks on any guarded item are ignored until something calls ClickGuard.reset.
		if (ClickGuard.tryAcquire()) {
			issue.setQueued(!issue.isQueued());
			adapter.activity.selectedIssue = issue;
			
			DialogFactory df = new DialogFactory(adapter.activity);
			
			LibraryAddConfirmListener okClickListener = new LibraryAddConfirmListener(adapter.activity);
			LibraryDeleteDialogClickListener cancelListener = new LibraryDeleteDialogClickListener(adapter.activity);
			
			df.buildRestoreToLibraryDialog(okClickListener, cancelListener,
					issue.getDocumentName(), issue.getPublishDate()).showIn(adapter.activity);
		}
	}
}
