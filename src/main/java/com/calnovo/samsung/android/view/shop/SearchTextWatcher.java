/*
 * Text watcher on the shop search field that calls DownloadManager.fetchMode with mode 1 and the
 * whole current text on each change.
 */
package com.calnovo.samsung.android.view.shop;

import android.text.Editable;
import android.text.TextWatcher;

import com.calnovo.samsung.android.shop.DownloadManager;

final class SearchTextWatcher implements TextWatcher {

    private ShopSearchView searchView;

    SearchTextWatcher(ShopSearchView view) {
        super();
        searchView = view;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // not in use
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // not in use
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Each change that leaves text in the field starts a fetch; emptying the field starts
        // none.
        if (s.toString().length() > 0)
            DownloadManager.getInstance().fetchMode(1, s.toString());
    }
}
