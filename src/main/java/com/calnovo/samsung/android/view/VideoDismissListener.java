package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * Video dismiss listener (for the playing video).
 */
final class VideoDismissListener implements DialogInterface.OnDismissListener
{
  private VideoPlayerActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  VideoDismissListener(VideoPlayerActivity theActivity)
  {
    this.activity = theActivity;
  }

  /**
   * La accion por defecto: destruir la actividad que está mostrando el video.
   */
  @Override
  public final void onDismiss(final DialogInterface dialog)
  {
    // Every way of dismissing the dialog ends the player activity; no path keeps it open.
    activity.finish();
  }
}
