package com.calnovo.samsung.android.view.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.shop.ShopItemInfo;

/**
 * Holds the views of one recycled list row and is stored as that row's tag. shopItem is the item
 * last bound to the row.
 */
public final class ItemViewHolder {
  public ShopItemInfo shopItem;
  TextView title;
  TextView date;
  TextView monthlyPrice;
  ImageView thumbnail;
  private ShopListAdapter adapter;
  View progressBar;

  public ItemViewHolder(ShopListAdapter adapter) {
    this.adapter = adapter;
    shopItem = null;
  }
}
