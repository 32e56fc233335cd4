/*
 * View holder for a TOC thumbnail cell. It caches its folio and cover views after a first lookup,
 * and it tracks the adapter position it shows and whether its cover has been loaded.
 */
package com.calnovo.samsung.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;

final class TocThumbnailHolder {
    TextView folioView;
    private ImageView coverView;
    private TOCThumbnailsAdapter adapter;
    /**
     * The position is set at construction and can change through setPosition, so a reused cell can
     * be pointed at another position.
     */
    private int position;
    /**
     * This stays false until setCoverLoaded(true) is called.
     */
    private boolean coverLoaded;
    final View view;

    TocThumbnailHolder(TOCThumbnailsAdapter tOCThumbnailsAdapter, View view, int i) {
        this.adapter = tOCThumbnailsAdapter;
        this.coverLoaded = false;
        this.view = view;
        this.position = i;
    }

    final TextView getFolioView() {
        if (this.folioView == null) {
            this.folioView = (TextView) this.view.findViewById(R.id.toc_thumbnail_page_folio);
        }
        return this.folioView;
    }

    final ImageView getCoverView() {
        if (this.coverView == null) {
            this.coverView = (ImageView) this.view.findViewById(R.id.toc_thumbnail_issue_cover);
        }
        return this.coverView;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final boolean isCoverLoaded() {
        return this.coverLoaded;
    }

    public final void setCoverLoaded(boolean coverLoaded) {
        this.coverLoaded = coverLoaded;
    }
}
