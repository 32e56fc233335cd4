package com.calnovo.samsung.android.view.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.shop.PriceInfo;
import com.calnovo.samsung.android.view.PaginationDots;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dashboard view showing offer images in a carousel with pagination dots. Offers are stored by
 * setOffers and drawn later on the UI thread by showOffers.
 */
public class InHouseOffersView extends LinearLayout implements CarouselListener {

    private static int DEFAULT_DELAY = 700;

    // access to views
    private PaginationDots navigation;        // pagination dots
    private CarouselView carousel;            // carousel with offer images
    // dedicated fields
    private OnClickListener clickListener;    // listener for clicks on offers
    ArrayList offers;

    public InHouseOffersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Initialize view - create, locate and prepare view components.
     */
    public final synchronized void init(Context context) {
        // The layout is attached to this view, so its children become children of this
        // LinearLayout.
        LayoutInflater factory = LayoutInflater.from(App.getAppContext());
        factory.inflate(R.layout.inhouse_offers_view, this, true);

        // locate carousel, get tag width and set each item width
        carousel = (CarouselView) findViewById(R.id.inhouse_offers_carousel_view);
        // The view tag is read as an item width, and only a positive value overrides the
        // carousel's own width.
        int itemWidth = parseTag(getTag());
        if (itemWidth > 0) {
            carousel.setItemWidth(itemWidth);
        }
        // The width is applied before setup runs.
        carousel.setup(context);

        // adjust navigation
        navigation = new PaginationDots((LinearLayout) findViewById(R.id.inhouse_offers_navigation_layout), context);
        // listen carousel events
        carousel.addListener(this);

        // create offer click listener
        clickListener = new InHouseOffersClickListener(this);
    }

    /**
     * Release resources.
     */
    public final synchronized void release() {
        // The carousel is nulled, so a second release and any later showOffers, pause or resume do
        // nothing.
        if (carousel != null) {
            carousel.removeListener(this);
            carousel.release();
            carousel = null;
        }
    }

    /**
     * Update view.
     */
    public final synchronized void showOffers() {

        // check carousel
        if (carousel == null) { // carousel already released
            return;
        }

        // remove spinner
        View progressSpinner = findViewById(R.id.wait_spinner);
        if (progressSpinner != null) progressSpinner.setVisibility(View.GONE);

        // collect offer image urls for the carousel
        String[] urls = new String[offers.size()];
        // URLs keep the order of offers, so carousel page i is offer i, and onPageSelected relies
        // on that.
        for (int i = 0; i < offers.size(); i++) {
            PriceInfo item = (PriceInfo) offers.get(i);
            urls[i] = item.getImageUrl();
        }
        carousel.setData(urls, clickListener);

        // adjust navigation to the number of loaded images and highlight first page
        navigation.setPageCount(urls.length);
        navigation.highlightPage(0);

        // make `No Offers` title invisible
        TextView noOffers = (TextView) findViewById(R.id.no_in_house_offers_title);
        if (noOffers != null) {
            noOffers.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list shows the "no offers" title and leaves the stored offers unchanged. A
     * non-empty list is stored, and drawing is queued with View.post so it runs on the UI thread.
     */
    public final void setOffers(ArrayList offers) {

        TextView noOffers = (TextView) findViewById(R.id.no_in_house_offers_title);

        // check parameters
        if ((offers == null) || (offers.size() == 0)) {
            // remove spinner
            View progressSpinner = findViewById(R.id.wait_spinner);
            if (progressSpinner != null) progressSpinner.setVisibility(View.GONE);
            if (noOffers != null) noOffers.setVisibility(View.VISIBLE);
            return;
        }

        // save offers until they get to the runnable
        this.offers = offers;
        // post refresh request to UI thread
        post(new InHouseOffersRefresher(this));
    }


    /**
     * Process page selection event from carousel.
     *
     * @param selectedPage page that was selected by user
     */
    @Override
    public final void onPageSelected(int selectedPage) {

        // process page selection event
        navigation.highlightPage(selectedPage);

        // log webtrends values
        com.webtrends.mobile.analytics.f wtt = com.webtrends.mobile.analytics.f.b(); // obtain tracker
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // A null offer still logs the event, just without the ID parameter.
            if (offers.get(selectedPage) == null) {
                // skip parameter assignment
            } else {
                String offerAdId = ((PriceInfo) offers.get(selectedPage)).getId();
                params.put("In House Offers (Hero Category) ID", offerAdId);
            }

            wtt.a("com.calnovo.samsung.android.view.InHouseOffersView", "In House Offers View", params);
        } catch (com.webtrends.mobile.analytics.w e) {
            wtt.v();
            e.getMessage();
            com.webtrends.mobile.analytics.f.b();
        }
    }

    /**
     * Pause view.
     */
    public final void pause() {
        if (carousel != null) {
            carousel.pause();
        }
    }

    /**
     * Resume view.
     */
    public final void resume() {
        if (carousel != null) {
            carousel.resume();
        }
    }

    /**
     * Release runs first, so the old carousel stops reporting to this view before init locates a
     * carousel again. The old layout is removed, so init inflates and finds a fresh one.
     */
    public final void reload() {
        // release resources and reload
        release();
        removeAllViews();
        init(getContext());
    }

    /**
     * Returns a positive int, or 0 for a null, non-String, blank, non-numeric, zero or negative
     * tag. "320" gives 320, but " 320" gives 0, because Integer.parseInt rejects surrounding
     * spaces and the catch keeps 0.
     */
    private static int parseTag(Object tag) {

        int newTagValue = 0;
        try {
            if ((tag == null) || (!(tag instanceof String))) {
                return 0;
            }
            // check string length
            String tagS = (String) tag;
            if (tagS.trim().length() <= 0) {
                return 0;
            }
            // parse
            int intValue = Integer.parseInt(tagS);
            if (intValue <= 0) {
                return 0;
            }
            newTagValue = intValue;

        } catch (Exception e) {
            // not a number - keep default
        }
        return newTagValue;
    }
}
