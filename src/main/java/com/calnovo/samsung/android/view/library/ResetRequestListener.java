package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;

import com.calnovo.samsung.android.model.DocumentPage;

/**
 * Declining clears the download request, so showDownloadStatus no longer adopts the issue as
 * the selection.
 */
final class ResetRequestListener implements DialogInterface.OnClickListener {

    private LibraryAdapter adapter;
    
    private DocumentPage issue;

    ResetRequestListener(final LibraryAdapter a, final DocumentPage i) {
        adapter = a;
        issue = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {

        dialog.cancel();
        issue.setDownloadRequested(false);

    }

}
