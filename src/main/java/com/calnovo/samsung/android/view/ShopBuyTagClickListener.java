/*
 * Handles a click on a buy page tag button that carries an Issue as its view tag. It fills a map
 * of WT. keys with the shop category, session state, screen orientation, publication and issue ids
 * and the newsstand id. It passes that map, with a path built from the issue id, to a
 * com.webtrends.mobile.analytics call, and then opens the issue's shop URL through Navigator. All
 * of this runs only when ActivityNetworkUtil reports no connection.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.shop.Issue;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.util.ActivityNetworkUtil;

import java.util.HashMap;

/**
 * Click listener for the tags.
 */
final class ShopBuyTagClickListener implements View.OnClickListener
{
  private ShopBuyPageActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopBuyTagClickListener(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View view)
  {
    if (!ActivityNetworkUtil.isConnected(activity))
    {
      Issue tag = (Issue)view.getTag();

      // The button may carry no issue.
      if (tag != null)
      {
        com.webtrends.mobile.analytics.f track =
            com.webtrends.mobile.analytics.f.b();
        try
        {
          HashMap<String, String> context = new HashMap<String, String>();
          context.put("WT.cg_n", "Shop");
          context.put("WT.ev", "view");
          // WT.rv is "1" when a current session exists and "0" otherwise.
          if (SessionManager.getInstance().getCurrentSession() != null)
          {
            context.put("WT.rv", "1");
          }
          else
          {
            context.put("WT.rv", "0");
          }
          // The second check is the negation of the first, so WT.mo_or is set to either Landscape
          // or Portrait.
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
          context.put("WT.pn_fa", tag.getPublicationId());
          context.put("WT.pn_sku", tag.getId());
          context.put("WT.tx_e", "p");
          context.put("WT.tx_u", "1");

          if (SessionManager.getInstance().getCurrentSession() != null)
          {
            context.put("WT.dcsvid",
                SessionManager.getInstance().getCurrentSession()
                .getExtra());
          }

          context.put("WT.z_newss", SessionManager.getNewsstandIdString());

          // The event path embeds the issue id. An id of 42 gives
          // /shop/article/42/buy/viewsingleissues.
          track.b(
              "/shop/article/" + tag.getId() + "/buy/viewsingleissues",
              "Shop View Past Single Issues", context);
        }
        catch (com.webtrends.mobile.analytics.w e)
        {
          // If the event call throws, the catch only swaps the local reference. Control then
          // continues to the URL opening below.
          track.v();
          e.getMessage();
          track = com.webtrends.mobile.analytics.f.b();
        }

        // This call sits after the try block, so the shop URL opens whether or not the event call
        // failed.
        Navigator.openUrl(activity, tag.getShopUrl());
      }
    }
  }
}
