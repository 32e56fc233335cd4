/*
 * Per-tile holder for a browse thumbnail grid: the page key shown and its title and image views,
 * all public and assigned by callers after construction.
 */
package com.calnovo.samsung.android.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.model.PageKey;

final class TileViewHolder {
    public PageKey item;
    public TextView titleView;
    public ImageView imageView;
    private BrowseThumbnailAdapter owner;

    public TileViewHolder(BrowseThumbnailAdapter p_owner)
    {
      owner = p_owner;
    }
}
