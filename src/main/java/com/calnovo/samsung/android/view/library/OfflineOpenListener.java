/*
 * Dialog listener for a carrier-restricted network with part of the issue downloaded: closes the
 * dialog, downloads or opens the issue through startIssue, then clears the selection.
 */
package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;

import com.calnovo.samsung.android.model.DocumentPage;

final class OfflineOpenListener implements DialogInterface.OnClickListener {

    private LibraryAdapter adapter;
    
    private DocumentPage issue;

    OfflineOpenListener(final LibraryAdapter a, final DocumentPage i) {
        adapter = a;
        issue = i;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int arg1) {

        dialog.cancel();
        adapter.startIssue(issue);
        adapter.clearSelection();
    }

}
