/*
 * Dashboard panel that shows ShopItemInfo items as pages of magazine thumbnails in a
 * HorizontalSnapView, with PaginationDots following the selected page. A page holds three items in
 * landscape and four in portrait, and at most seven pages are built. initView inflates the layout,
 * registers with the snap view and attaches the item and "all" click listeners. showMagazines
 * rebuilds the pages, onPageSelected forwards page changes to the dots, and finalize undoes the
 * registration and clears the "all" button's handler.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.view.PaginationDots;

import java.util.ArrayList;

public class FeaturedMagazineView extends LinearLayout implements PicksListener {

    private PaginationDots navigationDots;

    private HorizontalSnapView snapView;

    private OnClickListener itemClickListener;

    private OnClickListener allClickListener;

    public FeaturedMagazineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated through the application context; attachToRoot true makes the layout this view's
        // children before the findViewById calls.
        LayoutInflater inf = LayoutInflater.from(App.getAppContext());
        inf.inflate(R.layout.featured_magazine_view, this, true);

        snapView = (HorizontalSnapView) findViewById(R.id.featured_magazine_horizontal_snap_view);

        navigationDots = new PaginationDots((LinearLayout) findViewById(R.id.featured_magazine_navigation_layout),
                context);

        snapView.addListener(this);

        itemClickListener = new FeaturedMagazineClickListener(this);

        allClickListener = new FeaturedMagazineStoreClickListener(this);
        View allButton = findViewById(R.id.featured_magazine_all);
        if (allButton != null) {
            allButton.setOnClickListener(allClickListener);
        }
    }

    @Override
    protected void finalize() {
        snapView.removeListener(this);

        View allButton = findViewById(R.id.featured_magazine_all);
        if (allButton != null) {
            allButton.setOnClickListener(null);
        }
    }

    public final void showMagazines(ArrayList list) {
        View wait = findViewById(R.id.wait_spinner);
        if (wait != null) {
            wait.setVisibility(View.GONE);
        }

        // Old pages are cleared even when the new list turns out to be empty.
        snapView.container.removeAllViews();

        // A null or empty list leaves no pages and sets the dots to zero.
        if (list == null || list.size() == 0) {
            navigationDots.setPageCount(0);
            return;
        }

        // magazines are grouped 3 (landscape) or 4 (portrait) to a page, at most 7 pages
        int totalWidth = getMeasuredWidth();
        int totalHeight = getMeasuredHeight();

        int orientation = getResources().getConfiguration().orientation;

        int featuredPerShelf = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 4);

        // Rounds up: 10 items in landscape give ceil(10 / 3) = 4 pages.
        int pageCount = (int) Math.ceil((double) list.size() / featuredPerShelf);

        // The cap drops items beyond page seven, so at most 28 are shown in portrait and 21 in
        // landscape.
        pageCount = (pageCount > 7 ? 7 : pageCount);

        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(totalWidth, totalHeight);

        LinearLayout.LayoutParams shelfItemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Weights of 0.333 or 0.25 split the page evenly among the three or four columns.
        shelfItemParams.weight = (float) (orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.333 : 0.25);

        shelfItemParams.rightMargin = 4;

        shelfItemParams.leftMargin = 4;

        shelfItemParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Thumbnails are a fixed 170 by 222 pixels, centred in their column.
        LinearLayout.LayoutParams featuredMagazineItemParams = new LinearLayout.LayoutParams(170, 222);

        featuredMagazineItemParams.gravity = Gravity.CENTER;

        Drawable errorDrawable = App.getAppContext().getResources().getDrawable(R.drawable.broken);
        Drawable defaultDrawable = App.getAppContext().getResources().getDrawable(R.drawable.folio_background);

        for (int page = 0; page < pageCount; page++) {
            LinearLayout featuredMagazineShelfView = new LinearLayout(getContext());

            featuredMagazineShelfView.setOrientation(LinearLayout.HORIZONTAL);

            // every page gets the full number of slots, empty ones keep the columns aligned
            for (int j = 0; j < featuredPerShelf; j++) {
                FrameLayout containerView = new FrameLayout(getContext());
                featuredMagazineShelfView.addView(containerView, shelfItemParams);

                // The data index comes from page and slot; in landscape, page 2 slot 1 is item 7.
                int i = page * featuredPerShelf + j;
                if (i < list.size()) {
                    ImageView featuredMagazineView = new ImageView(getContext());
                    containerView.addView(featuredMagazineView, featuredMagazineItemParams);

                    ShopItemInfo shopInfo = (ShopItemInfo) list.get(i);
                    com.github.droidfu.b.b.a(shopInfo.getThumbnailUrl(),
                            featuredMagazineView);
                    featuredMagazineView.setBackgroundDrawable(App.getAppContext().getResources().getDrawable(
                            R.drawable.background_folio_icon));
                    // The list item is stored as the container's tag so a click handler can read
                    // back which magazine was tapped.
                    containerView.setTag(list.get(i));
                    containerView.setOnClickListener(itemClickListener);
                }
            }

            snapView.container.addView(featuredMagazineShelfView, pageParams);
        }

        navigationDots.setPageCount(pageCount);
        // A fresh set of pages always starts with the first dot highlighted.
        navigationDots.highlightPage(0);
    }

    @Override
    public final void onPageSelected(int page) {
        navigationDots.highlightPage(page);
    }

}
