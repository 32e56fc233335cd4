/*
 * Item click handler for the search dropdown: it puts the chosen item's display name into the
 * field and opens that item's shop buy page.
 */
package com.calnovo.samsung.android.view.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {

  private SearchAutoCompleteView view;

  SearchItemClickListener(SearchAutoCompleteView view) {
    super();
    this.view = view;
  }

  @Override
  public final void onItemClick(AdapterView view, View itemView, int position,
                                long id) {
    // The parameter named view is the dropdown's AdapterView and shadows the field, while
    // this.view is the text field. Positions at or past the count are ignored.
    if (view != null && position < view.getCount()) {
      ShopItemInfo item = (ShopItemInfo) view.getItemAtPosition(position);
      if (item != null) {
        this.view.setText(item.getDisplayName());
        Intent intent = Intents.shopBuyPageIntent(item.getShopUrl());
        this.view.getContext().startActivity(intent);
      }
    }
  }
}
