package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.view.shop.ShopListViewHolder;

/**
 * Item listener that opens the buy page of the clicked publication.
 */
final class ShopBuyItemClickListener implements AdapterView.OnItemClickListener
{
  private ShopBuyPageActivity activity;

  /**
   * Constructor. Allows for direct injection.
   */
  ShopBuyItemClickListener(ShopBuyPageActivity theActivity)
  {
    this.activity = theActivity;
  }

  @Override
  public final void onItemClick(final AdapterView parent, final View view,
      final int position, final long id)
  {
    // Each row's tag must be a ShopListViewHolder holding an issue. The buy page opens with no connection
    // check, unlike the shop main list.
    final ShopListViewHolder viewHolder = (ShopListViewHolder)view.getTag();
    Intent intent = Intents.shopBuyPageIntent(
        viewHolder.issue.getShopUrl());
    activity.startActivity(intent);
  }
}
