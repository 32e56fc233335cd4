/*
 * Dialog button listener that, for any button, finishes the activity reached through the given TOC
 * articles message handler.
 */
package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

final class DialogFinishListener implements DialogInterface.OnClickListener {
    private TOCArticlesMessageHandler handler;

    DialogFinishListener(TOCArticlesMessageHandler tOCArticlesMessageHandler) {
        this.handler = tOCArticlesMessageHandler;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.activity.finish();
    }
}
