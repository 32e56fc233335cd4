/*
 * Handles a tap on a library item's delete control. It flips the item's queued state, stores the
 * item on the activity and shows a delete confirmation dialog, which is also cached on the
 * activity under key 1.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;

final class DeleteItemClickListener implements View.OnClickListener {

    private LibraryDeleteAdapter host;
    private DocumentPage item;

    public DeleteItemClickListener(LibraryDeleteAdapter adapter,
                                   DocumentPage documentPage) {
        host = adapter;
        item = documentPage;
    }

    @Override
    public final void onClick(View v) {
        // This is set before the guard, so it is recorded even when ClickGuard rejects the tap.
        BaseActivity.mIHaveTriedToDeleteSomething = true;
        if (ClickGuard.tryAcquire()) {
            // This is a toggle: a queued item becomes unqueued and the reverse, and becoming
            // queued also clears its download request.
            boolean flag = !item.isQueued();

            if (flag) {
                item.setDownloadRequested(false);
            }

            item.setQueued(flag);
            // The dialog listeners get only the activity, so the item is handed over through
            // selectedIssue.
            host.activity.selectedIssue = item;
            // Do you really want to delete
            CalnovoDialog calnovo = (new DialogFactory(host.activity))
                    .buildDeleteFromLibraryDialog(new DeleteItemConfirmListener(host.activity),
                            new LibraryDeleteDialogClickListener(host.activity),
                            item.getDocumentName(), item.getPublishDate());

            calnovo.showIn(host.activity);
            host.activity.addDialogToCache(1, calnovo);
        }
    }
}
