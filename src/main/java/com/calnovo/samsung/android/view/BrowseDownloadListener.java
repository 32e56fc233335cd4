package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;

class BrowseDownloadListener implements Callback {
    private BrowseActivity activity;
    private final DocumentPage item;

    BrowseDownloadListener(BrowseActivity p_activity, DocumentPage paramDocumentPage)
    {
      activity = p_activity;
      item = paramDocumentPage;
    }

    @Override
    public final void onDocumentReady(DocumentPage paramDocumentPage)
    {
      // Every download listener is removed on the first update, even one for another document, so
      // this fires at most once.
      activity.issue.removeListenersOfType(BrowseDownloadListener.class);
      if (DocumentPage.isSameDocument(item, paramDocumentPage)) {
        long spaceLeft = item.getSpaceLeftAfterDownload();
        // Messages are sent only while the activity is neither paused nor finishing.
        if ((!activity.isPaused()) && (!activity.isFinishing())) {
          if (spaceLeft <= 0L)
          {
            // Not enough space: message 2 carries 50 and the missing bytes plus 1024, e.g.
            // spaceLeft -200 gives 1224.
            if (activity.handler != null)
              activity.handler.sendMessage(activity.handler.obtainMessage(2, 50, (int) -spaceLeft + 1024));
          }
          else if (item.isDownloaded()) {
            // Sent only when space remains and the item is already downloaded.
            activity.handler.sendEmptyMessage(3);
          }
        }
      }
    }
}
