/*
 * Builds the product view event for the shop buy page and sends it through
 * ShopBuyPageActivity.trackEvent. The map holds the issue title, publication id and SKU read from
 * the activity, fixed shop conversion keys, session state, screen orientation and the newsstand
 * id. Widget keys are added when the activity was started with the fromWidget extra.
 */
package com.calnovo.samsung.android.view;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.navigation.Navigator;

import java.util.HashMap;

/**
 * Sends the product view tracking event of the shop buy page.
 */
final class ShopProductViewTrackingTask implements Runnable
{
  private ShopBuyPageActivity activity;

  ShopProductViewTrackingTask(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void run()
  {
    HashMap<String, String> context = new HashMap<String, String>();

    context.put("WT.pn_su", activity.issueTitle);
    context.put("WT.pn_fa", activity.publicationId);
    context.put("WT.pn_sku", activity.issueSku);
    context.put("WT.cg_n", "Shop");
    context.put("WT.ev", "view");
    context.put("WT.si_n", "Android Product Purchase");
    context.put("WT.si_x", "1");
    context.put("WT.conv", "Product View");

    // WT.rv is "1" when a current session exists and "0" otherwise.
    if (SessionManager.getInstance().getCurrentSession() != null)
    {
      context.put("WT.rv", "1");
    }
    else
    {
      context.put("WT.rv", "0");
    }
    if (Navigator.isLandscape(activity.getBaseContext()))
    {
      context.put("WT.mo_or", "Landscape");
    }
    else if (!Navigator.isLandscape(activity.getBaseContext()))
    {
      context.put("WT.mo_or", "Portrait");
    }
    else
    {
      context.put("WT.mo_or", "Invalid Orientation");
    }
    // These two puts repeat keys set above with the same values. A HashMap keeps one entry per
    // key, so the map ends up the same.
    context.put("WT.pn_fa", activity.publicationId);
    context.put("WT.pn_sku", activity.issueSku);
    context.put("WT.tx_e", "v");
    if (SessionManager.getInstance().getCurrentSession() != null)
    {
      context.put("WT.dcsvid",
          SessionManager.getInstance().getCurrentSession().getExtra());
    }
    // fromWidget defaults to false, so the three widget keys are added only when the starting
    // intent set it to true.
    if (activity.getIntent().getBooleanExtra("fromWidget", false))
    {
      context.put("DCS.dcsref", "widget");
      context.put("WT.z_widgetCG", "shop");
      context.put("WT.z_widgetValue", activity.issueSku);
    }
    context.put("WT.z_newss", SessionManager.getNewsstandIdString());

    // The event path embeds the SKU. A SKU of 42 gives /shop/article/42/buy/productview.
    ShopBuyPageActivity.trackEvent(
        "/shop/article/" + activity.issueSku + "/buy/productview",
        "Shop Product Page", context);
  }
}
