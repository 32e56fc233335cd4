/*
 * When run, builds and shows a titled dialog from the stored title and message resource ids, so
 * callers can post the dialog to the UI thread instead of showing it directly.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class ShowDialogRunnable implements Runnable {
    private BaseListActivity activity;
    private int titleId;
    private int messageId;

    ShowDialogRunnable(BaseListActivity activity, int titleId, int messageId)
    {
      this.activity = activity;
      this.titleId = titleId;
      this.messageId = messageId;
    }

    @Override
    public final void run()
    {
      new DialogFactory(activity).buildTitledDialog(titleId, messageId).showIn(activity);
    }
}
