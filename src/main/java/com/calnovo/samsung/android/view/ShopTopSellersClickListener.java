/*
 * Switches the shop main screen to its top sellers list. The pager is rebuilt from
 * activity.bestsellers with the top sellers button id, that toggle is checked and the other two
 * are cleared. A one-entry map naming the Top Sellers category is then passed to a
 * com.webtrends.mobile.analytics call.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

import java.util.HashMap;

/**
 * Listener for the "topsellers"-button.
 */
final class ShopTopSellersClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopTopSellersClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    activity.setupPager(activity.bestsellers, R.id.shop_main_btn_topsellers);
    activity.newArrivalsButton.setChecked(false);
    activity.featuredButton.setChecked(false);
    activity.topSellersButton.setChecked(true);

    com.webtrends.mobile.analytics.f tracker =
        com.webtrends.mobile.analytics.f.b();
    HashMap<String, String> context = new HashMap<String, String>();
    context.put("Horizontal Marketing Category", "Top Sellers");

    try
    {
      tracker.a("com.calnovo.samsung.android.view.ShopMainActivity",
          "Select Horizontal Marketing Category", context);
    }
    catch (com.webtrends.mobile.analytics.w exc)
    {
      // An exception from the call above only prints its stack trace, so the click still
      // completes.
      exc.printStackTrace();
    }
  }
}
