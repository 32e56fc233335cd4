/*
 * Input filter for the shop search field that accepts an insertion only when every inserted
 * character is a letter, digit, '&' or space; otherwise the whole insertion is dropped, so pasting
 * "a-b" adds nothing.
 */
package com.calnovo.samsung.android.view.shop;

import android.text.InputFilter;
import android.text.Spanned;

final class SearchInputFilter implements InputFilter {

    private ShopSearchView searchView;

    SearchInputFilter(ShopSearchView view) {
        super();
        searchView = view;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isLetterOrDigit(c) && (c != '&') && (c != ' '))
            return "";
        }
        return null;
    }
}
