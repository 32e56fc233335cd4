/*
 * Opens the mosaic listing for whichever shop main toggle is checked. It passes that toggle's
 * label as the title and its list (featured, bestsellers or newReleases) as the items. The toggles
 * are tested in that order, so featured wins if more than one is checked.
 */
package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;

import java.util.ArrayList;

/**
 * Listener for button to open the listing activity.
 */
final class ShopMainOpenListClickListener implements View.OnClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopMainOpenListClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onClick(final View button)
  {
    String listTitle = null;
    ArrayList listItems = null;
    if (this.activity.featuredButton.isChecked())
    {
      listItems = this.activity.featured;
      listTitle = activity.featuredButton.getText().toString();
    }
    else if (activity.topSellersButton.isChecked())
    {
      listItems = this.activity.bestsellers;
      listTitle = activity.topSellersButton.getText().toString();
    }
    else if (activity.newArrivalsButton.isChecked())
    {
      listItems = this.activity.newReleases;
      listTitle = activity.newArrivalsButton.getText().toString();
    }

    // When no toggle is checked the list stays null and nothing starts. The connection check,
    // which may show the offline message, runs only after a list was found.
    if ((listItems != null) && activity.
        checkHasConnectionOrShowOfflineMessage())
    {
      Intent startActivity = Intents.shopItemMosaicPublications(
          listTitle, listItems);

      activity.startActivity(startActivity);
    }
  }
}
