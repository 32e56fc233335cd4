/*
 * Click listener that empties a ShopSearchView through its package-private clear method, which
 * also resets that view's result sections.
 */
package com.calnovo.samsung.android.view.shop;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {

    private ShopSearchView searchView;

    ClearClickListener(ShopSearchView view) {
        super();
        searchView = view;
    }

    @Override
    public final void onClick(View v) {
        searchView.clear();
    }
}
