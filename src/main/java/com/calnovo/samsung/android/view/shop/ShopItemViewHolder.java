/*
 * Holder for one shop row's views and the ShopItemInfo it shows; its fields are package-private
 * for code in this package, and shopItem starts out null.
 */
package com.calnovo.samsung.android.view.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.shop.ShopItemInfo;

public final class ShopItemViewHolder {
  public ShopItemInfo shopItem;
  TextView title;
  TextView date;
  TextView monthlyPrice;
  ImageView thumbnail;
  private ShopIssueAdapter adapter;
  View progressBar;

  public ShopItemViewHolder(ShopIssueAdapter adapter) {
    this.adapter = adapter;
    shopItem = null;
  }
}
