package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class FavoriteToggleClickListener implements View.OnClickListener {
    private LibraryIssueAdapter adapter;
    private DocumentPage page;

    public FavoriteToggleClickListener(LibraryIssueAdapter libraryIssueAdapter, DocumentPage documentPage) {
        this.adapter = libraryIssueAdapter;
        this.page = documentPage;
    }

    /**
     * Flips the queued flag and makes this page the selected one before the delete dialog opens,
     * whatever the user then chooses.
     */
    public final void onClick(View view) {
        this.page.setQueued(!this.page.isQueued());
        this.adapter.activity.selection = this.page;
        new DialogFactory(this.adapter.activity).buildDeleteFromLibraryDialog(new LibraryDeleteListClickListener(this.adapter.activity), new LibraryDeleteConfirmListener(this.adapter.activity), this.page.getDocumentName(), this.page.getPublishDate()).showIn(this.adapter.activity);
    }
}
