/*
 * Routes taps in ShopMainActivity by view id: the library, explore and more buttons open those
 * sections, a tap on the bottom toolbar makes it clickable, and any other id is ignored.
 */
package com.calnovo.samsung.android.view;

import android.view.View;

import com.calnovo.samsung.android.R;

final class ShopMainClickListener implements View.OnClickListener {

    private ShopMainActivity shopActivity;

    ShopMainClickListener(ShopMainActivity activity) {
        shopActivity = activity;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.shop_library:
            shopActivity.goLibrary();
            break;
        case R.id.shop_explore:
            shopActivity.goExplore();
            break;
        case R.id.shop_more:
            shopActivity.goMore();
            break;
        case R.id.bottom_toolbar:
            shopActivity.bottomToolbar.setClickable(true);
            break;
        default:
            break;
        }
    }
}
