package com.calnovo.samsung.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;

final class ShopGenericIssueClickListener implements AdapterView.OnItemClickListener {
    private ShopGenericIssueListActivity activity;

    ShopGenericIssueClickListener(ShopGenericIssueListActivity p_activity)
    {
      activity = p_activity;
    }

    @Override
    public final void onItemClick(AdapterView p_adapter, View view, int i, long l)
    {
      // The position, less any header rows, indexes the activity's items, so items must stay in adapter order;
      // that item's shop URL opens the buy page.
      if (p_adapter instanceof ListView)
        i -= ((ListView)p_adapter).getHeaderViewsCount();
      if (i < 0)
        return;
      String shopUrl = ((ShopItemInfo)activity.items.get(i)).getShopUrl();
      Intent intent = Intents.shopBuyPageIntent(shopUrl);
      activity.startActivity(intent);
    }
}
