/*
 * Click handler for the search button: when the field holds text, it asks DownloadManager to fetch
 * in mode 0 with that text, and an empty field sends no request.
 */
package com.calnovo.samsung.android.view.shop;

import android.view.View;

import com.calnovo.samsung.android.shop.DownloadManager;

final class SearchStartClickListener implements View.OnClickListener {

    private ShopSearchView searchView;

    SearchStartClickListener(ShopSearchView view) {
        super();
        searchView = view;
    }

    @Override
    public final void onClick(View v) {
        if (searchView.searchEdit.getText().toString().length() > 0)
            DownloadManager.getInstance().fetchMode(0,
                    searchView.searchEdit.getText().toString());
    }
}
