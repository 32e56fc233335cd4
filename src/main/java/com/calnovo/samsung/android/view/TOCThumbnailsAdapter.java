package com.calnovo.samsung.android.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.navigation.Navigator;

/**
 * Adapter for the page thumbnails of the table of contents
 */
final class TOCThumbnailsAdapter extends BaseAdapter {

    /** Reference to the parent activity */
    private TOCThumbnailsActivity activity;

    /** Height of a thumbnail in pixels */
    private int itemHeight;

    /** Width of a thumbnail in pixels */
    private int itemWidth;

    /** Folio params for long page numbers on even pages */
    private LayoutParams longEvenParams;

    /** Folio params for short page numbers on even pages */
    private LayoutParams shortEvenParams;

    /** Folio params for long page numbers on odd pages */
    private LayoutParams longOddParams;

    /** Folio params for short page numbers on odd pages */
    private LayoutParams shortOddParams;

    private LayoutParams evenCoverParams;
    private LayoutParams oddCoverParams;

    private final int coverWidth;
    private final int coverHeight;

    private final int padding;
    private final int smallFolioWidth;
    
    private final int largeFolioWidth;
    
    private final int folioHeight;
    
    private final Drawable shortFolioBackground;
    
    private final Drawable longFolioBackground;

    private final int unusedCount;

    /**
     * Constructor with reference to the parent activity
     * @param parentActivity Parent activity reference
     */
    TOCThumbnailsAdapter(TOCThumbnailsActivity parentActivity) {
        // The activity supplies column counts, page indexes, scroll state and thumbnails; the
        // adapter keeps no page data of its own.
        this.activity = parentActivity;

        coverWidth = 245;
        coverHeight = 156;
        padding = 20;
        // The three folio sizes below are multiplied by the display density in updateLayoutParams,
        // while padding is used in pixels as is.
        smallFolioWidth = 42;
        largeFolioWidth = 66;
        folioHeight = 28;
        unusedCount = 3;

        final Resources resources = parentActivity.getResources();
        shortFolioBackground = resources.getDrawable(R.drawable.toc_short_folio_background);
        longFolioBackground = resources.getDrawable(R.drawable.toc_long_folio_background);
    }

    /**
     * @return the thumbnail height in pixels
     */
    public final int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * @return the thumbnail width in pixels
     */
    public final int getItemWidth() {
        return this.itemWidth;
    }

    /**
     * Sets the sizes and params for all view elements
     */
    public final void updateLayoutParams() {
        // This must run before the first getView and again whenever orientation or column count
        // changes, since every params field is null until then.
        final DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (Navigator.isLandscape(this.activity)) {
            // Each column gives up padding pixels. Example: 1280 px wide with 4 columns gives
            // (1280 - 80) / 4 = 300 px per tile.
            this.itemWidth = (dm.widthPixels - (this.padding * this.activity.columnsLarge)) / this.activity.columnsLarge;
            // Height follows the page aspect ratio and is truncated to whole pixels.
            this.itemHeight = (int) (this.itemWidth * TOCThumbnailsActivity.pageAspectRatio);
            this.evenCoverParams = new LayoutParams(this.itemWidth, this.itemHeight);
            this.oddCoverParams = new LayoutParams(this.itemWidth, this.itemHeight);
        } else {
            this.itemWidth = (dm.widthPixels - (this.padding * this.activity.columnsSmall)) / this.activity.columnsSmall;
            this.itemHeight = (int) (this.itemWidth * TOCThumbnailsActivity.pageAspectRatio);
            this.evenCoverParams = new LayoutParams(this.itemWidth, this.itemHeight);
            this.oddCoverParams = new LayoutParams(this.itemWidth, this.itemHeight);
        }
        // Even positions hug the right edge of their cell and odd positions the left.
        this.evenCoverParams.gravity = Gravity.RIGHT;
        this.oddCoverParams.gravity = Gravity.LEFT;

        // Folio sizes scale with density. Example at density 1.5: short 63 px, long 99 px, height
        // 42 px.
        final int smallFolioSizePixels = (int) (this.smallFolioWidth * dm.density);
        final int largeFolioSizePixels = (int) (this.largeFolioWidth * dm.density);
        // Centres the folio in the tile, less 8 px. Example: (300 - 63 - 8) / 2 = 114 px, and for
        // long folios (300 - 99 - 8) / 2 = 96 px.
        final int startPadding = (this.itemWidth - smallFolioSizePixels - 8) / 2;
        final int startPaddingLongFolios = (this.itemWidth - largeFolioSizePixels - 8) / 2;
        final int folioHeightPixels = (int) (this.folioHeight * dm.density);

        // Landscape folios sit 2 px from the bottom (7 - 5), portrait ones 6 px (7 - 1).
        final int cropMarkInset = Navigator.isLandscape(this.activity) ? 5 : 1;

        // These four instances are shared by every tile of the matching kind, so editing one moves
        // all of them.
        this.shortEvenParams = new LayoutParams(smallFolioSizePixels, folioHeightPixels);
        this.shortEvenParams.bottomMargin = 7 - cropMarkInset;
        this.shortEvenParams.rightMargin = startPadding;
        
        this.shortOddParams = new LayoutParams(smallFolioSizePixels, folioHeightPixels);
        this.shortOddParams.bottomMargin = 7 - cropMarkInset;
        this.shortOddParams.leftMargin = startPadding;
        
        this.longEvenParams = new LayoutParams(largeFolioSizePixels, folioHeightPixels);
        this.longEvenParams.bottomMargin = 7 - cropMarkInset;
        this.longEvenParams.rightMargin = startPaddingLongFolios;
        
        this.longOddParams = new LayoutParams(largeFolioSizePixels, folioHeightPixels);
        this.longOddParams.bottomMargin = 7 - cropMarkInset;
        this.longOddParams.leftMargin = startPaddingLongFolios;

        this.shortEvenParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.shortOddParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.longEvenParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        this.longOddParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
    }

    /**
     * @return the number of tiles to show
     */
    @Override
    public final int getCount() {
        // Without an issue a single tile is shown.
        int count = (this.activity.issue == null)? 1: this.activity.getRoundedPageCount();
        // Right-to-left issues are padded up to full rows
        if (this.activity.issue != null && this.activity.issue.isRightToLeft()) {
            final int numCols = this.activity.getColumnCount();
            // A zero column count leaves the page count unpadded and avoids dividing by zero.
            if (numCols > 0) {
                // Right-to-left issues are padded up to whole rows. Example: 10 pages in 4 columns
                // gives ceil(2.5) * 4 = 12 tiles, two of them blank.
                count = ((int) Math.ceil((double) count / numCols)) * numCols;
            }
        }
        return count;
    }

    /**
     * @return the position itself
     * @param position the position of the item
     */
    @Override
    public final Object getItem(int position) {
        // The item is the boxed position; callers map it to a page through the activity.
        return position;
    }

    /**
     * @return the position itself
     * @param position the position of the item
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Creates or reuses the thumbnail view for the given position
     * @param position the position of the wanted view
     * @param convertView the view to reuse, if any
     * @param parent the parent view group
     * @return the thumbnail view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final TocThumbnailHolder holder;
        // A recycled view keeps its holder in the tag, so only the position is updated.
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.toc_thumbnail_item, null);
            holder = new TocThumbnailHolder(this, convertView, position);
            convertView.setTag(holder);
        } else {
            holder =  (TocThumbnailHolder) convertView.getTag();
            holder.setPosition(position);
        }

        final ImageView issueCoverView = holder.getCoverView();
        // Parity comes from the tile position, not the page index, so it matches the side of the
        // cell.
        final boolean isEvenPage = (position % 2 == 0);

        // Without an issue the single tile shows the placeholder and no folio.
        final boolean hasIssue = this.activity.issue != null;
        final int pageIndex = hasIssue ? this.activity.getPageIndex(position) : 0;
        final boolean isRTL = hasIssue && this.activity.issue.isRightToLeft();
        final int pagesCount = hasIssue ? this.activity.getRoundedPageCount() : 1;
        // Padding tiles past the last page of a right-to-left issue stay blank and unselected.
        if (isRTL && pageIndex >= pagesCount) {
            issueCoverView.setImageDrawable(null);
            holder.setCoverLoaded(false);
        } else if (pageIndex > 0) {
            final Drawable drawable;
            // While the list is dragged, flinging or waiting for an update, only the side
            // placeholder is drawn and loadThumbnail is not called.
            if (this.activity.scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || this.activity.scrollState == ListView.OnScrollListener.SCROLL_STATE_FLING
                    || this.activity.pendingUpdate) {
                drawable = isEvenPage ? TOCThumbnailsActivity.leftBackground
                    : TOCThumbnailsActivity.rightBackground;
                holder.setCoverLoaded(true);
            } else {
                drawable = this.activity.loadThumbnail(holder, pageIndex, isEvenPage);
            }
            issueCoverView.setImageDrawable(drawable);
            // Only cross-fade drawables animate; placeholders are set directly.
            if (drawable instanceof CrossFadeDrawable) {
                final CrossFadeDrawable transitionDrawable = (CrossFadeDrawable) drawable;
                transitionDrawable.startTransition(400);
            }
        } else {
            // Index 0 or below always shows the placeholder, never a thumbnail.
            issueCoverView.setImageDrawable(isEvenPage ? TOCThumbnailsActivity.leftBackground : TOCThumbnailsActivity.rightBackground);
        }

        final TextView folioView = holder.getFolioView();
        final String pageNumberText;
        // A folio shows only for indexes 1 through the last page. Others get empty, invisible
        // text, which also selects the short params.
        if (pageIndex > 0 && pageIndex <= this.activity.issue.getLastPageIndex()) {
            pageNumberText = this.activity.issue.getPageAt(pageIndex).getPubId();
            folioView.setVisibility(View.VISIBLE);
            folioView.setGravity(Gravity.CENTER);
        } else {
            pageNumberText = "";
            folioView.setVisibility(View.INVISIBLE);
        }
        folioView.setText(pageNumberText);

        // More than three characters, such as "1234", selects the wider folio params.
        final boolean longText = pageNumberText.length() > 3;
        // Params are set on every bind because a recycled view may come from the other parity.
        if (isEvenPage) {
            folioView.setLayoutParams(longText ? this.longEvenParams : this.shortEvenParams);
            issueCoverView.setLayoutParams(this.evenCoverParams);
        } else {
            folioView.setLayoutParams(longText ? this.longOddParams : this.shortOddParams);
            issueCoverView.setLayoutParams(this.oddCoverParams);
        }

        return convertView;
    }

}
