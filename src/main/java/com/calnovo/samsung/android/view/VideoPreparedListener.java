package com.calnovo.samsung.android.view;

import android.media.MediaPlayer;

/**
 * Clase para atender el evento de preparación del video.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{
  private VideoPlayerActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  VideoPreparedListener(VideoPlayerActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * Acción que se ejecuta cuando se termina de preparar el video.
   */
  @Override
  public final void onPrepared(final MediaPlayer arg0)
  {
    // The progress dialog is closed once the media is prepared, which can be before playback has
    // visibly started.
    activity.dismissActivityProgressDialog();
  }
}
