/*
 * Adapter that differs from LibraryListAdapter only in its layout: the grid header when App's view
 * mode equals "Grid" ignoring case, and the small header otherwise.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

public final class TocSectionHeaderView extends LibraryListAdapter {
    public TocSectionHeaderView(Context context) {
        super(context);
    }

    protected final int getLayoutResource() {
        return App.getViewMode().equalsIgnoreCase("Grid") ? R.layout.toc_section_header : R.layout.toc_section_header_small;
    }
}
