package com.calnovo.samsung.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws the visible TOC thumbnails when message 1 arrives; every other message is ignored.
 */
final class TocThumbnailsHandler extends Handler
{
  private TOCThumbnailsActivity activity;
  
  TocThumbnailsHandler(TOCThumbnailsActivity paramTOCThumbnailsActivity)
  {
    activity = paramTOCThumbnailsActivity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 1:
      // The redraw is skipped until the activity has both an issue and an adapter.
      if ((activity.issue == null) || (activity.adapter == null))
        return;
      // The refresh runs on the activity carried in obj, which TocThumbnailsListener sets to its
      // own activity.
      TOCThumbnailsActivity localThumbnailsActivity = (TOCThumbnailsActivity)message.obj;
      localThumbnailsActivity.refreshVisibleThumbnails(false);
    }
  }
}
