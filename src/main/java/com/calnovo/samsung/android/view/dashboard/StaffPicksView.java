/*
 * Fills a horizontal snap view with up to seven staff pick cards and keeps a row of pagination
 * dots in step with it. init inflates the layout into this view, wraps the navigation layout in
 * PaginationDots and registers this view on the snap view. Page changes come back from the snap
 * view through onPageSelected, which highlights a dot. setPicks rebuilds every card from a list of
 * ShopItemInfo and tags each card's image frame with its pick, so one click listener serves all
 * cards. finalize undoes the snap view registration and the explore click listener.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.ShopItemInfo;
import com.calnovo.samsung.android.view.PaginationDots;

import java.util.ArrayList;

/**
 * View: staff picks view.
 */
public class StaffPicksView extends RelativeLayout implements PicksListener {

    /**
     * Package-visible; only the setters below assign name and subtitle.
     */
    String name;
    String subtitle;

    private HorizontalSnapView snapView;    // swipable view where first level picks is put into
    private PaginationDots navigation;        // pagination dots
    // set of listeners
    private OnClickListener itemClickListener;
    /**
     * One instance of each listener is made in init. The item listener is shared by all cards, and
     * each card's frame carries its own pick as tag.
     */
    private OnClickListener allClickListener;

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public StaffPicksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater factory = LayoutInflater.from(App.getAppContext());
        // Attaching to this view makes the staff_picks_view children findable with findViewById
        // right after.
        factory.inflate(R.layout.staff_picks_view, this, true);

        snapView = (HorizontalSnapView) findViewById(R.id.staff_picks_snap_view);
        navigation = new PaginationDots((LinearLayout) findViewById(R.id.staff_picks_navigation_layout), context);
        snapView.addListener(this);

        // prepare listener
        itemClickListener = new StaffPicksShopClickListener(this);
        // The all listener goes only on the staff_picks_all view, and only if the layout has one.
        allClickListener = new StaffPicksClickListener(this);

        View explore = findViewById(R.id.staff_picks_all);
        if (explore != null) {
            explore.setOnClickListener(allClickListener);
        }
    }

    @Override
    protected void finalize() {
        // Runs when the collector finalizes this view, at no set time. It depends on init having
        // assigned snapView.
        snapView.removeListener(this);

        // unassign click listeners, just in case
        View explore = findViewById(R.id.staff_picks_all);
        if (explore != null) {
            explore.setOnClickListener(null);
        }
    }

    /**
     * Update view.
     */
    public final void setPicks(ArrayList picks) {

        // remove spinner
        View progressSpinner = findViewById(R.id.wait_spinner);
        if (progressSpinner != null) progressSpinner.setVisibility(View.GONE);

        // prepare inflater
        LayoutInflater inflater = LayoutInflater.from(App.getAppContext());

        // remove snap kids
        snapView.container.removeAllViews();
        int indexMax = 7;    // max number of thumbnails to be shown
        // check we have something
        if ((picks == null) || (picks.size() == 0)) {
            // The container was emptied before this check, so a null or empty list ends with no
            // cards and zero dots.
            navigation.setPageCount(0);
            return;
        }

        // load drawables
        App.getAppContext().getResources().getDrawable(R.drawable.broken);
        App.getAppContext().getResources().getDrawable(R.drawable.folio_background);
        // determine parameters
        int width = getMeasuredWidth();
        // Every card gets this view's measured size. Before the first measure pass, both values
        // are 0.
        int height = getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // cycle through first-level items
        if (picks.size() > indexMax) {
            indexMax = indexMax;
        } else {
            indexMax = picks.size();
        }
        // Runs min(size, 7) times: 10 picks give 7 cards and 3 picks give 3. Each entry must be a
        // ShopItemInfo, or the casts below throw.
        for (int i = 0; i < indexMax; i++) {

            // inflate each staff picks card separately
            View gridItemView = inflater.inflate(R.layout.staff_picks_item, null);

            // perform step-by-step initialization
            // --- 0. assign tag and click listener
            FrameLayout imageFrame = (FrameLayout) gridItemView.findViewById(R.id.staff_picks_item_image_frame);
            if (imageFrame != null) {
                // The pick rides on the frame, so the shared item listener can tell which card was
                // tapped.
                imageFrame.setTag(picks.get(i));
                imageFrame.setOnClickListener(itemClickListener);
            }

            // --- 1. process pic.
            ImageView icon = (ImageView) gridItemView.findViewById(R.id.staff_picks_item_image);

            if (icon != null) {
                // Passes the pick's thumbnail URL and the icon view to b.b.a, then sets the folio
                // icon background.
                com.github.droidfu.b.b.a(((ShopItemInfo) picks.get(i)).getThumbnailUrl(), icon);
                icon.setBackgroundDrawable(App.getAppContext().getResources().getDrawable(R.drawable.background_folio_icon));
            }

            // --- 2. assign date
            TextView tvTitle = (TextView) gridItemView.findViewById(R.id.staff_picks_item_date);
            if (tvTitle != null) {
                // The date line gets fixed text, not data from the pick.
                tvTitle.setText("Dec 2012 - no data");
            }

            // --- 3. assign display name
            TextView tvName = (TextView) gridItemView.findViewById(R.id.staff_picks_item_name);
            if (tvName != null) {
                tvName.setText(((ShopItemInfo) picks.get(i)).getDisplayName());
            }

            // --- 4. assign lead
            TextView tvReadable = (TextView) gridItemView.findViewById(R.id.staff_picks_item_lead);
            if (tvReadable != null) {
                // The lead line also gets fixed text, not data from the pick.
                tvReadable.setText("Lorem ipsum no data. No data. No data. No data. No data");
            }

            // finalize creation - add item to the pager
            snapView.container.addView(gridItemView, params);
        }

        // adjust navigation to the number of loaded images and highlight first page
        navigation.setPageCount(indexMax);
        // The dot count matches the number of cards added, and the first dot is highlighted.
        navigation.highlightPage(0);
    }

    /**
     * Listener call
     */
    @Override
    public final void onPageSelected(int i) {
        // update pagination dots
        navigation.highlightPage(i);
    }
}
