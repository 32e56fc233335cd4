package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.shop.ShopItemViewHolder;

/**
 * Item listener for the Shop activity.
 */
final class ShopMainItemClickListener implements AdapterView.OnItemClickListener
{
  private ShopMainActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopMainItemClickListener(ShopMainActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view,
      final int position, final long id)
  {
    View localView = view;

    int viewType = parent.getAdapter().getItemViewType(position);

    // View type 0 is a section header; clicking it scrolls to that section without any connection
    // check.
    if (viewType == 0)
    {
      TextView theTextView = (TextView)localView.findViewById(R.id.
          list_header_title);
      // The header text is cast to String, so a styled CharSequence would throw
      // ClassCastException.
      String headerText = (String)theTextView.getText();
      // Headers not present in sectionTitles are ignored.
      if (activity.sectionTitles.contains(headerText))
      {
        activity.openSection(activity.sectionTitles.indexOf(headerText));
      }
    }
    else
    {
      // Other rows need a connection and a ShopItemViewHolder tag that holds the issue.
      if (activity.checkHasConnectionOrShowOfflineMessage())
      {
        final ShopItemViewHolder viewHolder = (ShopItemViewHolder)localView.
            getTag();

        Intent intent = Intents.shopBuyPageIntent(
            viewHolder.shopItem.getShopUrl());
        activity.startActivity(intent);
      }
    }
  }
}
