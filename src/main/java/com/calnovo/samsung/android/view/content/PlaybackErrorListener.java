/*
 * Media error handler for a video overlay. It shows a video-not-supported dialog whose button
 * cancels it and hides the video.
 */
package com.calnovo.samsung.android.view.content;

import android.media.MediaPlayer;

import com.calnovo.samsung.android.view.BrowseActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
   
   final VideoOverlay owner;

   PlaybackErrorListener(VideoOverlay vo) {
      this.owner = vo;
   }

   public final boolean onError(MediaPlayer arg0, int arg1, int arg2) {
      // The owner's context must be a BrowseActivity, or this cast throws.
      DialogFactory df = new DialogFactory((BrowseActivity)this.owner.context);
      DialogDismissClickListener ddcl = new DialogDismissClickListener(this);
      df.buildVideoNotSupportedDialog(ddcl).showIn(((BrowseActivity)this.owner.context));
      // Returning true marks the error handled, so the player does not also call its completion
      // listener.
      return true;
   }
}
