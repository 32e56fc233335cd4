/*
 * Answers any player error by showing the video-not-supported dialog, whose cancel listener is
 * given this listener. It returns true, so the player treats the error as handled and does not
 * call the completion listener.
 */
package com.calnovo.samsung.android.view;

import android.media.MediaPlayer;

import com.calnovo.samsung.android.view.dialogs.DialogFactory;

/**
 * Video error listener (for the playing video).
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
  final VideoPlayerActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  VideoErrorListener(VideoPlayerActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final boolean onError(final MediaPlayer mp, final int what,
      final int extra)
  {
    new DialogFactory(activity).buildVideoNotSupportedDialog(
        new VideoErrorCancelListener(this)).showIn(activity);

    return true;
  }
}
