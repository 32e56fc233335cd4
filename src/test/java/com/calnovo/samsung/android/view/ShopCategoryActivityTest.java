package com.calnovo.samsung.android.view;

import static com.calnovo.samsung.android.view.ShopTestSupport.assertOpensBuyPage;
import static com.calnovo.samsung.android.view.ShopTestSupport.firstClickable;
import static com.calnovo.samsung.android.view.ShopTestSupport.texts;
import static com.calnovo.samsung.android.view.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;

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
 * Shop categories and search on a tablet against the stand-in's catalog: a category's
 * subcategories lead to their issues' buy pages; typing suggests titles, searching lists them,
 * and an empty search sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShopCategoryActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        AccountTestSupport.clearInstance(com.calnovo.samsung.android.shop.DownloadManager.class);
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryLeadsThroughASubcategoryToABuyPage() throws Exception {
        ShopCategoryActivity activity = Robolectric.buildActivity(ShopCategoryActivity.class,
                Intents.shopCategoryIntent("travel", "Travel", server.getBaseUrl() + "/shop/category/travel")).setup().get();
        final ViewGroup subcategories = activity.findViewById(R.id.shop_category_subcategories_container);
        waitFor(() -> subcategories.getChildCount() == 2);
        assertEquals(List.of("Spring Trips", "Winter Trips"), texts(subcategories));

        subcategories.getChildAt(1).performClick();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SHOP_SUBCATEGORY_ACTIVITY", sub.getAction());
        ShopSubcategoryActivity subcategory = Robolectric.buildActivity(ShopSubcategoryActivity.class, sub).setup().get();
        final LinearLayout mosaic = subcategory.findViewById(R.id.shop_item_mosaic);
        waitFor(() -> firstClickable(mosaic) != null);
        assertOpensBuyPage(subcategory, firstClickable(mosaic));
    }

    @Test
    public void searchSuggestsThenListsTitlesAndSendsNothingWhenEmpty() throws Exception {
        ShopMainActivity activity = Robolectric.buildActivity(ShopMainActivity.class,
                Intents.shopMainActivityIntent()).setup().get();
        final ViewGroup categories = activity.findViewById(R.id.shop_main_categories_container);
        waitFor(() -> categories.getChildCount() > 0);

        shadowOf(activity).clickMenuItem(R.id.search);
        View search = activity.findViewById(R.id.shop_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        // an opaque overlay over the shop, its search and clear buttons with their images
        assertEquals(255, ((ColorDrawable) ((ViewGroup) search).getChildAt(0).getBackground()).getAlpha());
        assertNotNull(((ImageView) search.findViewById(R.id.shop_btn_search_start)).getDrawable());
        assertNotNull(((ImageView) search.findViewById(R.id.shop_btn_search_clear)).getDrawable());
        final ViewGroup matches = search.findViewById(R.id.shop_search_match_container);

        EditText term = search.findViewById(R.id.shop_search_edit_term);
        term.setText("spri");
        waitFor(() -> matches.getChildCount() > 0);
        assertEquals(List.of("Calnovo Traveller: Spring Journeys"), texts(matches));

        term.setText("garden");
        waitFor(() -> texts(matches).equals(List.of("Garden Weekly: May Blooms")));
        search.findViewById(R.id.shop_btn_search_start).performClick();
        final View featured = search.findViewById(R.id.shop_search_suggestion_section);
        waitFor(() -> featured.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Garden Weekly: May Blooms"), texts(matches));

        search.findViewById(R.id.shop_btn_search_clear).performClick();
        assertEquals(0, matches.getChildCount());
        search.findViewById(R.id.shop_btn_search_start).performClick();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, matches.getChildCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.shop_search_no_results_section).getVisibility());
    }
}
