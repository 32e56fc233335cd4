/*
 * Switches the shop main screen to its featured list. The pager is rebuilt from activity.featured,
 * the featured toggle is checked and the other two are cleared, so exactly one of the three stays
 * checked. It then builds a one-entry map naming the Featured category and passes it to a
 * com.webtrends.mobile.analytics call. An exception from that call is caught, so it never escapes
 * the click.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

import java.util.HashMap;

/**
 * Listener for the "featured"-button.
 */
final class ShopFeaturedClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopFeaturedClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    activity.setupPager(activity.featured, R.id.shop_main_btn_featured);
    activity.newArrivalsButton.setChecked(false);
    activity.featuredButton.setChecked(true);
    activity.topSellersButton.setChecked(false);

    com.webtrends.mobile.analytics.f tracker =
        com.webtrends.mobile.analytics.f.b();
    HashMap<String, String> context = new HashMap<String, String>();
    context.put("Horizontal Marketing Category", "Featured");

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
