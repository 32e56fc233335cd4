package com.calnovo.samsung.android.view;

import android.view.View;

/**
 * Listener for the close button clicks.
 */
final class VideoPlayerCloseListener implements View.OnClickListener
{
  private VideoPlayerActivity activity;

  /**
   * Constructor. Allows direct injection.
   */
  VideoPlayerCloseListener(VideoPlayerActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Procesa los eventos de clic en los botones.
   */
  @Override
  public final void onClick(final View button)
  {
    // Playback is stopped before finishing, so the video does not keep playing while the activity
    // closes.
    activity.videoView.stopPlayback();
    activity.finish();
  }
}
