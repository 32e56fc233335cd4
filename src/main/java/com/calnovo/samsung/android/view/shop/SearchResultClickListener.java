/*
 * Click handler for search result rows and featured cells: it reads the ShopItemInfo stored as the
 * clicked view's tag and opens its buy page, starting the activity from the search view's context.
 * Views without a tag do nothing.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Intent;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

final class SearchResultClickListener implements View.OnClickListener {

  private ShopSearchView searchView;

  SearchResultClickListener(ShopSearchView view) {
    super();
    searchView = view;
  }

  @Override
  public final void onClick(View v) {
    ShopItemInfo item = (ShopItemInfo) v.getTag();
    if (item != null) {
      Intent intent = Intents.shopBuyPageIntent(item.getShopUrl());
      searchView.getContext().startActivity(intent);
    }
  }
}
