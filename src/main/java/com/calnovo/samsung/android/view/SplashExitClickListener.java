package com.calnovo.samsung.android.view;

import android.content.DialogInterface;

/**
 * @brief Dialog listener that notifies the splash screen handler and closes
 *        the activity.
 */
final class SplashExitClickListener implements DialogInterface.OnClickListener
{
  private SplashScreenActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  SplashExitClickListener(SplashScreenActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    // sendMessage only queues message 60, so the handler sees it after this method returns, when
    // finish() has already been called.
    activity.handler.sendMessage(activity.handler.obtainMessage(60));
    dialog.dismiss();
    activity.finish();
  }
}
