/*
 * Media completion handler for a video overlay: playback restarts when the overlay's loop flag is
 * set, otherwise the overlay is hidden.
 */
package com.calnovo.samsung.android.view.content;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
   
   private VideoOverlay owner;
   
   PlaybackCompletionListener(VideoOverlay vo) {
      this.owner = vo;
   }
   
   @Override
   public final void onCompletion(MediaPlayer player) {
      if (owner.loop) {
         owner.videoView.start();
      } else {
         owner.hide();
      }
   }
}
