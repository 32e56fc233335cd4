/*
 * View holder for a compact TOC article row. It looks up the title, summary and start page text
 * views lazily and caches each one after its first findViewById.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

final class SmallArticleViewHolder {
    private TextView startPageNumberView;
    private TextView summaryView;
    private TextView titleView;
    private TOCArticlesSmallAdapter adapter;
    private final View view;

    SmallArticleViewHolder(TOCArticlesSmallAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final TextView getTitleView() {
        // The lookup repeats only while the cached field is null, so a layout without the id
        // searches again and returns null each time.
        if (this.titleView == null) {
            this.titleView = (TextView) this.view.findViewById(R.id.article_title);
        }
        return this.titleView;
    }

    final TextView getSummaryView() {
        if (this.summaryView == null) {
            this.summaryView = (TextView) this.view.findViewById(R.id.article_summary);
        }
        return this.summaryView;
    }

    final TextView getStartPageNumberView() {
        if (this.startPageNumberView == null) {
            this.startPageNumberView = (TextView) this.view.findViewById(R.id.article_start_page_number);
        }
        return this.startPageNumberView;
    }
}
