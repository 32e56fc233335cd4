package com.calnovo.samsung.android.view;

/**
 * Es el hilo de ejecución para llamar el método
 * {@link ShopSearchableActivity#focusSearchField}.
 */
final class SearchFocusRunnable implements Runnable
{
  private ShopSearchableActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  SearchFocusRunnable(ShopSearchableActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void run()
  {
    // The activity reference is held until this runs, and focusing happens only then.
    activity.focusSearchField();
  }
}
