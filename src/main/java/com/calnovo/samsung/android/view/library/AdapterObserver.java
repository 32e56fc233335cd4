/*
 * Relays change and invalidation events from observed data to the given LibraryListAdapter, whose
 * own observers are then notified.
 */
package com.calnovo.samsung.android.view.library;

import android.database.DataSetObserver;

final class AdapterObserver extends DataSetObserver {

    private LibraryListAdapter adapter;

    AdapterObserver(final LibraryListAdapter a) {
        adapter = a;
    }

    @Override
    public final void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
