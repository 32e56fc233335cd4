package com.calnovo.samsung.android.view;

import static com.calnovo.samsung.android.view.ShopTestSupport.assertOpensBuyPage;
import static com.calnovo.samsung.android.view.ShopTestSupport.firstClickable;
import static com.calnovo.samsung.android.view.ShopTestSupport.texts;
import static com.calnovo.samsung.android.view.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.shop.ShopItemInfo;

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
 * The shop home on a tablet against the stand-in's catalog: its categories and lists, a section
 * and the top sellers' mosaic, each leading to an issue's buy page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShopMainActivityTest {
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

    private ShopMainActivity openShop() throws Exception {
        final ShopMainActivity activity = Robolectric.buildActivity(ShopMainActivity.class,
                Intents.shopMainActivityIntent()).setup().get();
        final ViewGroup categories = activity.findViewById(R.id.shop_main_categories_container);
        final ViewPager pager = activity.findViewById(R.id.magazine_group_view_pager);
        waitFor(() -> categories.getChildCount() > 0 && pager.getChildCount() > 0);
        return activity;
    }

    @Test
    public void showsTheServersShopAndOpensAnIssue() throws Exception {
        ShopMainActivity activity = openShop();
        // the introduction overlay on top of it all: its section icons and its close X are on the
        // screen; an icon tells of its section, the X closes the overlay
        for (int icon : new int[] {R.id.intro_icon_explore, R.id.intro_icon_read, R.id.intro_icon_shop}) {
            ShopTestSupport.tap(activity.findViewById(icon));
        }
        assertEquals(activity.getString(R.string.intro_box_shop),
                ((TextView) activity.findViewById(R.id.blue_box_text)).getText().toString());
        ShopTestSupport.tap(activity.findViewById(R.id.intro_icon_close_x_button));
        assertFalse(activity.findViewById(R.id.intro_wrapper).isShown());
        assertTrue(activity.getActionBar().isShowing());
        List<String> categories = texts(activity.findViewById(R.id.shop_main_categories_container));
        assertEquals(List.of("Travel", "Home and Garden"), categories);
        assertEquals(2, activity.featured.size());
        assertEquals(3, activity.bestsellers.size());
        assertEquals(2, activity.newReleases.size());
        // the pager starts on the featured list, under the checked FEATURED button
        View tile = firstClickable(activity.findViewById(R.id.magazine_group_view_pager));
        assertEquals(((ShopItemInfo) activity.featured.get(0)).getThumbnailUrl(), tile.getTag());
        assertEquals(List.of("FEATURED", "TOP SELLERS", "NEW ARRIVALS"), List.of(activity.featuredButton.getText().toString(),
                activity.topSellersButton.getText().toString(), activity.newArrivalsButton.getText().toString()));
        assertOpensBuyPage(activity, tile);
    }

    @Test
    public void opensTheSections() throws Exception {
        ShopMainActivity activity = openShop();
        // the Trending and Staff Picks tiles open the plain section screen
        for (int tile : new int[] {R.id.shop_main_trending, R.id.shop_main_staff_picks}) {
            activity.findViewById(tile).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShopSectionBaseActivity.class.getName(),
                    activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        activity.findViewById(R.id.shop_main_deals).performClick();
        Intent deals = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SHOP_DEALS_ACTIVITY", deals.getAction());
        ShopDealsActivity section = Robolectric.buildActivity(ShopDealsActivity.class, deals).setup().get();
        final LinearLayout mosaic = section.findViewById(R.id.shop_item_mosaic);
        waitFor(() -> firstClickable(mosaic) != null);
        assertOpensBuyPage(section, firstClickable(mosaic));
    }

    @Test
    public void opensTheTopSellersMosaic() throws Exception {
        ShopMainActivity activity = openShop();
        activity.findViewById(R.id.shop_main_btn_topsellers).performClick();
        activity.findViewById(R.id.shop_main_btn_browse_all).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(4, list.getIntExtra("shop_mosaic_mode", 0));
        assertEquals("TOP SELLERS", list.getStringExtra("shop_category_displayname"));
        ShopItemMosaicActivity mosaicActivity = Robolectric.buildActivity(ShopItemMosaicActivity.class, list).setup().get();
        final LinearLayout mosaic = mosaicActivity.findViewById(R.id.shop_item_mosaic);
        waitFor(() -> firstClickable(mosaic) != null);
        assertOpensBuyPage(mosaicActivity, firstClickable(mosaic));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheServersShopOnAPhone() throws Exception {
        ShopMainActivity activity = Robolectric.buildActivity(ShopMainActivity.class,
                Intents.shopMainActivityIntent()).setup().get();
        final ListView list = activity.findViewById(R.id.shop_display_list_view);
        waitFor(() -> list.getChildCount() > 2);
        assertEquals(List.of("Travel", "Home and Garden"), texts(activity.findViewById(R.id.category_scroll_shop)));
        assertTrue(texts(list).containsAll(List.of("New Arrivals", "Garden Weekly: May Blooms")));
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("com.calnovo.samsung.android.view.SHOPBUYPAGE_ACTIVITY",
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
