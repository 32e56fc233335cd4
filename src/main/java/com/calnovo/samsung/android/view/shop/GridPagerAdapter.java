/*
 * Lays a list of shop items out as ViewPager pages, each page one row of thumbnail cells.
 * finishUpdate derives the column and page counts from the pager's measured size, then tells the
 * pager and the optional PageCountListener when they change. instantiateItem builds each page row
 * from those counts and a shared cell LayoutParams. getItemPosition makes the pager rebuild all
 * pages on every data change.
 */
package com.calnovo.samsung.android.view.shop;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;

import java.util.ArrayList;

public final class GridPagerAdapter extends android.support.v4.view.PagerAdapter
{
    private ArrayList            items         = new ArrayList();
    private final PageCountListener    listener;
    private int             pageCount      = 0;
    /**
     * A positive value fixes the column count; zero or less lets finishUpdate derive it from the
     * pager size.
     */
    private int             fixedColumns   = 0;
    private int             columns        = 0;
    /**
     * Set once columns and pages are computed for the current size, so later finishUpdate calls
     * skip the work until the size changes; a null source list also sets it.
     */
    private boolean         dirty          = false;
    private int             lastWidth      = 0;
    private int             lastHeight     = 0;
    private OnClickListener clickListener;
    private LayoutParams    cellParams;
    private com.github.ignition.support.b.a.a imageFetcher;
    
    public GridPagerAdapter(ArrayList src, OnClickListener clickListener,
            PageCountListener listener, int fixedColumns)
    {
        this.clickListener = clickListener;
        this.listener = listener;
        // With no source the list stays empty and one page is reported; finishUpdate returns early
        // while the list is empty, so that count stays.
        if (src == null)
        {
            dirty = true;
            pageCount = 1;
        } else
        {
            items = src;
        }
        this.fixedColumns = fixedColumns;
        imageFetcher = new com.github.ignition.support.b.a.a(App.getAppContext());
    }
    
    @Override
    public final void finishUpdate(ViewGroup collection)
    {
        super.finishUpdate(collection);
        int width = collection.getMeasuredWidth();
        int height = collection.getMeasuredHeight() + 0;
        if (width <= 0 || height <= 0)
        {
            return;
        }
        if (items.size() > 0
                && (lastWidth != width || lastHeight != height))
        {
            // A nonzero previous width means the grid was computed before, so clearing dirty lets
            // it be computed again for the new size; on the first measurement dirty is left as it
            // is.
            boolean rotated = lastWidth != 0;
            lastWidth = width;
            lastHeight = height;
            if (rotated)
            {
                dirty = false;
            }
        }
        if (dirty || items == null || items.size() <= 0 || width <= 0
                || height <= 0)
        {
            return;
        }
        int oldCount = pageCount;
        int oldCols = columns;
        if (this.fixedColumns <= 0)
        {
            // The cell width comes from the page height at a 170:222 width-to-height ratio; for
            // height 888 that is 888/222*170 = 680, so width 1360 gives 2 columns and width 1000
            // rounds 1.47 to 1.
            int cellWidthRatioHeight = 170;
            int cellHeightRatioHeight = 222;
            double cellHeight = (height / (double) cellHeightRatioHeight)
                    * cellWidthRatioHeight;
            columns = Math.max(1, Math.round(width / (float) (int) Math.floor(cellHeight)));
        } else
        {
            columns = this.fixedColumns;
        }
        // Ceiling division: 7 items in 2 columns give (7+1)/2 = 4 pages.
        pageCount = (items.size() + columns - 1) / columns;
        dirty = true;
        // Zero width with weight 1 splits each page row equally among the columns, against the
        // weight sum set in instantiateItem.
        cellParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cellParams.gravity = Gravity.CENTER;
        cellParams.rightMargin = cellParams.leftMargin = 4;
        cellParams.weight = 1;
        
        if (listener != null && oldCount != pageCount)
        {
            listener.onPageCountChanged(pageCount);
        }
        // Reloads the pages when the column or page count changes; the ViewPager requires it
        // whenever getCount() changes. The layout that this asks for inside a measure pass ends
        // with that pass, so it is asked for again after it.
        if ((oldCols != 0 && oldCols != columns) || oldCount != pageCount)
        {
            notifyDataSetChanged();
            collection.post(new Runnable() {
                @Override
                public void run() {
                    collection.requestLayout();
                }
            });
        }
    }
    
    @Override
    public final int getCount()
    {
        return pageCount;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        LinearLayout linLayout = new LinearLayout(container.getContext());
        linLayout.setWeightSum(columns);
        
        for (int col = 0; col < columns; col++)
        {
            // Items run left to right, one page after another; with 3 columns, page 2 shows
            // indices 6 to 8.
            int index = position * columns + col;
            if (index < items.size())
            {
                ImageView icon = new ImageView(container.getContext());
                icon.setOnClickListener(clickListener);
                icon.setBackgroundDrawable(App.getAppContext().getResources()
                        .getDrawable(R.drawable.background_folio_icon));
                linLayout.addView(icon, cellParams);
                
                if (items.get(index) != null)
                {
                    // The click listeners look the shop URL up by the thumbnail URL.
                    icon.setTag(((ShopItemInfo) items.get(index)).getThumbnailUrl());
                    com.github.droidfu.b.b
                            .a(((ShopItemInfo) items.get(index)).getThumbnailUrl(), icon);
                }
            } else
            {
                // Blank views fill the last page's missing cells, so its icons keep the same width
                // as on full pages.
                linLayout.addView(new View(container.getContext()), cellParams);
            }
        }
        ((ViewPager) container).addView(linLayout);
        // The page layout itself is the returned object, so identity comparison in isViewFromObject
        // matches it.
        return linLayout;
    }
    
    @Override
    public final boolean isViewFromObject(View container, Object object)
    {
        return container == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object)
    {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged the pager destroys and
        // re-creates every page with the current column count.
        return -2;
    }
}
