/*
 * Waits for the config load, and only on success posts a CountriesLoadedRunnable to the UI thread
 * of the stores fragment's activity; both error callbacks do nothing.
 */
package com.calnovo.samsung.android.view.settings;

import com.calnovo.samsung.android.config.ConfigLoadListener;

final class InternationalStoresConfigListener
  implements ConfigLoadListener
{
  final InternationalStoresFragment fragment;

  InternationalStoresConfigListener(InternationalStoresFragment paramInternationalStoresFragment)
  {
    this.fragment = paramInternationalStoresFragment;
  }

  public final void onConfigLoadError(int paramInt)
  {
  }

  public final void onConfigLoadFinishedWError()
  {
  }

  public final void onConfigLoaded()
  {
    this.fragment.activity.runOnUiThread(new CountriesLoadedRunnable(this));
  }
}
