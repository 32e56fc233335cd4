/*
 * Turns a tap on a browse thumbnail into navigation. The adapter first maps the item position to a
 * page index, and Navigator then resets the adapter's issues and jumps to that page.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.calnovo.samsung.android.navigation.Navigator;

public final class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    private BrowseThumbnailAdapter adapter;

    public ArticleItemClickListener(BrowseThumbnailAdapter browseThumbnailAdapter) {
        this.adapter = browseThumbnailAdapter;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Navigator.resetView(this.adapter.issues);
        int pageIndex = this.adapter.getPageIndex(i);
        Navigator.goToPage(this.adapter.issues, pageIndex, false);
    }
}
