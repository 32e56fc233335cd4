/*
 * When SessionManager has a current session, opens the buy page for the tagged ShopItemInfo.
 * Otherwise it saves the item's shop URL in shared preferences and starts Intents.welcomeIntent.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.config.SessionManager;

final class StaffPicksShopClickListener implements View.OnClickListener {

    private StaffPicksView staffPicksView;

    StaffPicksShopClickListener(StaffPicksView view) {
        super();
        staffPicksView = view;
    }

    public void onClick(View view) {
        ShopItemInfo item = (ShopItemInfo)view.getTag();

        // Views without a tag do nothing.
        if(item != null) {
            if(SessionManager.getInstance().getCurrentSession() !=
                null)
            {
                Intent shopIntent =
                    Intents.shopBuyPageIntent(item.getShopUrl());

                staffPicksView.getContext().startActivity(shopIntent);
            } else {

                Context c = staffPicksView.getContext();

                SharedPreferences sp = c.getSharedPreferences(
                    "com.calnovo.prefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sp.edit();
                // The URL is stored under "shopUrl" in "com.calnovo.prefs", the same file
                // AlertClickListener writes "mode" to. commit is synchronous, so the URL is saved
                // before welcomeIntent starts.
                editor.putString("shopUrl", item.getShopUrl());
                editor.commit();

                staffPicksView.getContext()
                    .startActivity(Intents.welcomeIntent);
            }
        }
    }
}
