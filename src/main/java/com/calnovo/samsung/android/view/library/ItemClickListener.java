/*
 * Forwards clicks on an issue cell's views to LibraryAdapter.onItemClick, which finds the cell
 * through the clicked view's tag.
 */
package com.calnovo.samsung.android.view.library;

import android.view.View;

final class ItemClickListener implements android.view.View.OnClickListener {

    private LibraryAdapter adapter;

    public ItemClickListener(final LibraryAdapter a) {
        adapter = a;
    }

    @Override
    public final void onClick(View v) {
        adapter.onItemClick(v);
    }
}
