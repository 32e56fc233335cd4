package com.calnovo.samsung.android.view;

import android.media.MediaPlayer;

/**
 * Video completion listener (for the playing video).
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
  private VideoPlayerActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  VideoCompletionListener(VideoPlayerActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onCompletion(final MediaPlayer mediaPlayer)
  {
    // Reaching the end of the video closes the player screen; playback is never restarted.
    activity.finish();
  }
}
