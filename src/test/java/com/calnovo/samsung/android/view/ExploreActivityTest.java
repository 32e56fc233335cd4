package com.calnovo.samsung.android.view;

import static com.calnovo.samsung.android.view.ShopTestSupport.texts;
import static com.calnovo.samsung.android.view.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.download.DownloadManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * Explore against the stand-in's catalog: the home's categories and featured strip, a category's
 * excerpts (swipe, mosaic, buy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExploreActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
        // A fresh Explore manager, after the looper has run what an earlier test left queued.
        AccountTestSupport.clearInstance(DownloadManager.class);
    }

    @After
    public void tearDown() {
        DownloadManager.getInstance().stopAutoRefresh();
        server.stop();
    }

    private ExploreActivity openExplore() throws Exception {
        ExploreActivity activity = Robolectric.buildActivity(ExploreActivity.class,
                new Intent("com.calnovo.samsung.android.view.EXPLORE_ACTIVITY")).setup().get();
        final ViewGroup categories = activity.findViewById(R.id.explore_categories_content);
        waitFor(() -> categories.getChildCount() == 2);
        return activity;
    }

    /** Taps the category and returns the intent the transition starts. */
    private static Intent openCategory(ExploreActivity activity, int index) throws Exception {
        ViewGroup categories = activity.findViewById(R.id.explore_categories_content);
        categories.getChildAt(index).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void homeShowsTheServersCategoriesAndFeaturedStrip() throws Exception {
        ExploreActivity activity = openExplore();
        assertEquals(List.of("Featured", "Travel"), texts(activity.findViewById(R.id.explore_categories_content)));
        List<String> strip = texts(activity.findViewById(R.id.featured_excerpts));
        assertTrue(strip.toString(), strip.contains("A Weekend in Lisbon") && strip.contains("Tulips on a Balcony"));
        assertEquals("com.calnovo.samsung.android.view.EXPLORE_CATEGORY_ACTIVITY", openCategory(activity, 1).getAction());
    }

    @Test
    public void categorySwipesMosaicAndBuy() throws Exception {
        Intent category = openCategory(openExplore(), 1);
        ExploreCategoryActivity activity = Robolectric.buildActivity(ExploreCategoryActivity.class, category).setup().get();
        ViewPager pager = activity.findViewById(R.id.excerpt_scroll_view);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        assertEquals("A Weekend in Lisbon", DownloadManager.getInstance().getSelectedArticle().getTitle());

        shadowOf(activity).clickMenuItem(R.id.mosaic);
        Intent mosaicIntent = shadowOf(activity).getNextStartedActivity();
        ExploreMosaicActivity mosaic = Robolectric.buildActivity(ExploreMosaicActivity.class, mosaicIntent).setup().get();
        GridView grid = mosaic.findViewById(R.id.excerpt_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // a cell scrolled away is reused for another excerpt once both its images are in
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView left = cell.findViewById(R.id.excerpt_left_image);
        ImageView right = cell.findViewById(R.id.excerpt_right_image);
        waitFor(() -> left.getDrawable() != null && right.getDrawable() != null);
        View reused = grid.getAdapter().getView(1, cell, grid);
        assertEquals("A Weekend in Lisbon", ((TextView) reused.findViewById(R.id.excerpt_display_name)).getText().toString());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("Northern Lights by Train", DownloadManager.getInstance().getCurrentArticle().getTitle());
        assertTrue(mosaic.isFinishing());

        View page = pager.getChildAt(0);
        // the publication's display name and the cover month (2025-12)
        assertEquals("Calnovo Traveller", ((TextView) page.findViewById(R.id.excerpt_name)).getText().toString());
        assertEquals("Dec 2025", ((TextView) page.findViewById(R.id.excerpt_date)).getText().toString());
        page.findViewById(R.id.excerpt_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SHOPBUYPAGE_ACTIVITY", buy.getAction());
        assertTrue(buy.getStringExtra("shop_url").endsWith("/shop/issue/2003"));
    }

    @Test
    public void mosaicWithoutASelectedCategoryFinishes() {
        // e.g. reopened after the process was restarted: no category is selected any more
        ExploreMosaicActivity mosaic = Robolectric.buildActivity(ExploreMosaicActivity.class,
                Intents.exploreMosaicIntent).setup().get();
        assertTrue(mosaic.isFinishing());
        assertEquals(0, ((GridView) mosaic.findViewById(R.id.excerpt_grid)).getAdapter().getCount());
    }
}
