/*
 * Switches the shop main screen to its new arrivals list. The pager is rebuilt from
 * activity.newReleases with the new arrivals button id, that toggle is checked and the other two
 * are cleared. A one-entry map naming the New Arrivals category is then passed to a
 * com.webtrends.mobile.analytics call. An exception from that call is caught, so it never escapes
 * the click.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

import java.util.HashMap;

/**
 * Listener for the "newarrivals"-button.
 */
final class ShopNewArrivalsClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopNewArrivalsClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    activity.setupPager(activity.newReleases,
        R.id.shop_main_btn_newarrivals);
    activity.newArrivalsButton.setChecked(true);
    activity.featuredButton.setChecked(false);
    activity.topSellersButton.setChecked(false);

    com.webtrends.mobile.analytics.f tracker =
        com.webtrends.mobile.analytics.f.b();
    HashMap<String, String> context = new HashMap<String, String>();
    context.put("Horizontal Marketing Category", "New Arrivals");

    try
    {
      tracker.a("com.calnovo.samsung.android.view.ShopMainActivity",
          "Select Horizontal Marketing Category", context);
    }
    catch (com.webtrends.mobile.analytics.w e)
    {
      tracker.v();
      e.getMessage();
      tracker = com.webtrends.mobile.analytics.f.b();
    }
  }
}
