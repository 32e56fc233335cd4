package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.DeviceInfo;

/**
 * Registra la actividad en el cliente del servicio.
 */
final class ShopMainLoadRunnable implements Runnable
{
  final ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopMainLoadRunnable(final ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void run()
  {
    // Registration runs on the calling thread. The refresh is posted to the UI thread, and only on
    // below-spec devices.
    activity.downloadManager.register(activity);

    if (DeviceInfo.isBelowMinimumSpec())
    {
      activity.runOnUiThread(new ReaderRefreshRunnable(this));
    }
  }
}
