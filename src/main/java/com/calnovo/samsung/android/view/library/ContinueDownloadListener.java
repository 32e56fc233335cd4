package com.calnovo.samsung.android.view.library;

import android.content.DialogInterface;
import android.os.Message;

import com.calnovo.samsung.android.model.DocumentPage;

/**
 * "Continue" on the Wi-Fi tip. It downloads the issue, or if it is ready, posts message 6 so
 * openIfRequested runs on the handler, unless the activity is gone or paused.
 */
final class ContinueDownloadListener implements DialogInterface.OnClickListener {

    private LibraryAdapter adapter;
    
    private DocumentPage issue;

    ContinueDownloadListener(final LibraryAdapter a, final DocumentPage i) {
        adapter = a;
        issue = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {

        dialog.cancel();
        if (!issue.isReadyToRender()) {
            adapter.downloadIssue(issue);
        } else {
            if (adapter.activity != null && !adapter.activity.isPaused()) {
                Message msg = adapter.handler.obtainMessage(6, issue);
                adapter.handler.sendMessage(msg);
            }
        }

    }
}
