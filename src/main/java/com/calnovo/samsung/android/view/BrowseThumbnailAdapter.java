package com.calnovo.samsung.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.PageKey;
import com.calnovo.samsung.android.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Custom adapter for the thumbnails
 * 
 */
public final class BrowseThumbnailAdapter extends BaseAdapter {
    /** TOC Pages list */
    List issueList;
    
    /** Parent activity reference */
    private BrowseActivity activity;

    /** The layout inflater */
    private final LayoutInflater inflater;

    /**
     * Custom adapter constructor
     * @param context parent activity reference
     * @param l the TOC list
     * @param issue the magazine object
     * @param cache the thumbnails cache
     */
    public BrowseThumbnailAdapter(Context context, ArrayList l, DocumentPage issue, BitmapCache cache) {
        // context must be a BrowseActivity, or the cast fails.
        this.issues = issue;
        this.activity = (BrowseActivity) context;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.issueList = l;

        final DisplayMetrics screenMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        this.leftParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        this.leftParams.leftMargin = 10;

        this.rightParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        this.rightParams.rightMargin = 10;

        thumbnailCache = cache;
        // The executor starts here so thumbnails can queue from the first getView.
        startExecutor();
    }

    private FrameLayout.LayoutParams leftParams;
    private FrameLayout.LayoutParams rightParams;
    /** Reference to the magazine */
    DocumentPage issues;

    /**
     * @return the count of items to show
     */
    @Override
    public final int getCount() {
        return this.issueList.size();
    }

    /**
     * @return the given item
     * @param position the position of the desired item
     */
    @Override
    public final Object getItem(int position) {
        return getPage(position);
    }

    /**
     * Get ID of given item
     * @return the ID of the given item
     * @param position the position of the desired item
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return position % 2;
    }

    /**
     * Gets the right page index for the given position
     * @param position position to parse
     * @return index for the given position
     */
    public final int getPageIndex(int position) {
        // Right-to-left counts down from the last page, and left-to-right starts at page 1.
        // Example with last index 20: RTL position 5 gives 15, LTR position 5 gives 6.
        return (this.issues.isRightToLeft() ? this.issues.getLastPageIndex() - position : position + 1);
    }

    /**
     * Clamp the given index inside the range of available items
     * @param position the position of the item
     * @return the clamped position
     */
    private int clampIndex(int position) {
        final int index = getPageIndex(position);
        // Indexes at or past the last page map to 0. Example with last index 20: LTR position 19
        // gives 20, so 0, and RTL position 0 also gives 0.
        return (index >= this.issues.getLastPageIndex()) ? 0 : index;
    }

    /**
     * @return the page for the given position
     * @param position the position of the item to get the page for
     */
    private PageKey getPage(int position) {
        final int index = clampIndex(position);
        // The clamped index addresses issueList directly, so the list needs at least lastPageIndex
        // entries.
        return (PageKey) this.issueList.get(index);
    }

    /**
     * Creates a view (or takes it from a holder) for the given position of this
     * adapter making the necessary changes
     * @param position the position of the wanted view
     * @param convertView the view, if any exists
     * @return the view
     * @param parent the parent ViewGroup
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View returnedView = null;
        final PageKey thumbnail = getPage(position);

        if (position < getCount()) {
            TileViewHolder holder;
            if (convertView == null) {
                // Even positions use the right-hand layout and odd ones the left. A recycled view
                // keeps the layout it was inflated with.
                if (position % 2 == 0) {
                    returnedView = this.inflater.inflate(R.layout.thumbnail_item_right, null);
                } else {
                    returnedView = this.inflater.inflate(R.layout.thumbnail_item_left, null);
                }

                holder = new TileViewHolder(this);
                holder.imageView = (ImageView) returnedView.findViewById(R.id.toc_thumbnail_issue_cover);
                holder.titleView = (TextView) returnedView.findViewById(R.id.toc_thumbnail_page_folio);
                returnedView.setTag(holder);
            } else {
                returnedView = convertView;
                holder = (TileViewHolder) returnedView.getTag();
            }

            // A cached bitmap is shown at once. On a miss the holder records the page and a loader
            // is queued.
            final Bitmap bitmap = this.thumbnailCache.get(thumbnail);
            if (bitmap != null) {
                try {
                    setThumbnailBitmap(bitmap, holder);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            } else {
                holder.item = thumbnail;
                try {
                    // After stopExecutor the field is null and no load is queued, so the image
                    // view keeps whatever it showed.
                    if (this.thumbnailExecutor != null) {
                        this.thumbnailExecutor.execute(new CoverBitmapLoader(this, holder));
                    }
                } catch (RejectedExecutionException ex) {
                    ex.printStackTrace();
                }
            }
            // The folio uses the same clamped index as the page lookup.
            final int page = clampIndex(position);
            holder.titleView.setText(this.issues.getPageAt(page).getPubId());
        }

        return returnedView;
    }

    /** Reference to the executor which background task belongs */
    private ThreadPoolExecutor thumbnailExecutor = null;

    /** Reference to the cache */
    BitmapCache thumbnailCache;

    /**
     * Safely sets the bitmap to the image view of the given holder
     * @param bitmap bitmap to set
     * @param holder holder whose view is to be set with the bitmap
     */
    final void setThumbnailBitmap(Bitmap bitmap, TileViewHolder holder) {
        try {
            // Bitmaps arriving after pause or finish are dropped.
            if (this.activity != null && !this.activity.isPaused() && !this.activity.isFinishing()) {
                holder.imageView.setImageBitmap(bitmap);
                // The one toolbar animation object is started on each thumbnail as it is set.
                if (this.activity.getToolbarAnimation() != null) {
                    holder.imageView.startAnimation(this.activity.getToolbarAnimation());
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /** Starts a the thumbnail executor */
    public final void startExecutor() {
        // A single thread loads thumbnails in queue order. With core and maximum both 1, the 500
        // ms keep-alive never ends that thread.
        this.thumbnailExecutor = new ThreadPoolExecutor(1, 1, 500L, TimeUnit.MILLISECONDS,
                new BoundedMessageQueue(this));
    }

    /** Stops the executor */
    public final void stopExecutor() {
        if (this.thumbnailExecutor != null) {
            // Loaders already queued still run, and the null field keeps getView from queueing
            // more.
            this.thumbnailExecutor.shutdown();
        }
        this.thumbnailExecutor = null;
    }
}
