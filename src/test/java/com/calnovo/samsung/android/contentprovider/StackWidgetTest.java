package com.calnovo.samsung.android.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.StackWidgetProvider;
import com.calnovo.samsung.android.StackWidgetService;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.dashboard.DashboardActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StandInServer;

/**
 * The home-screen widget: StackWidgetService's rows built from the content provider, and the
 * update that a change of the widget categories sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StackWidgetTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RemoteViewsService.RemoteViewsFactory factory() {
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(StackWidgetService.class).onGetViewFactory(new Intent());
        factory.onCreate();
        return factory;
    }

    /** The row at the position as the widget host shows it. */
    private static View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        return factory.getViewAt(position).apply(App.getAppContext(), new FrameLayout(App.getAppContext()));
    }

    /** The kind of each row: the layout it shows. */
    private static List<String> kinds(RemoteViewsService.RemoteViewsFactory factory) {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            View row = row(factory, i);
            kinds.add(row.findViewById(R.id.widget_item_explore_total_layout).getVisibility() == View.VISIBLE ? "explore"
                    : row.findViewById(R.id.widget_item_shop_total_layout).getVisibility() == View.VISIBLE ? "shop"
                    : row.findViewById(R.id.widget_item_library_total_layout).getVisibility() == View.VISIBLE ? "issue"
                    : row.findViewById(R.id.widget_item_ma_total_layout).getVisibility() == View.VISIBLE ? "offer"
                    : "empty");
        }
        return kinds;
    }

    @Test
    public void listsTheInterleavedItemsWithTheirTitlesAndImages() throws Exception {
        server = DashboardActivityTest.signInWithIssue("2001");
        App.cacheSetting("WidgetCategories", "travel");
        RemoteViewsService.RemoteViewsFactory factory = factory();

        factory.onDataSetChanged();
        // explore, shop, library and offer rows in turn; a row whose images are still loading
        // shows another one meanwhile
        assertEquals(11, factory.getCount());
        AccountTestSupport.waitUntil(() -> kinds(factory).equals(Arrays.asList("explore", "shop", "issue", "offer",
                "explore", "shop", "offer", "explore", "shop", "explore", "shop")));

        View excerpt = row(factory, 0);
        assertEquals("A Weekend in Lisbon", ((TextView) excerpt.findViewById(R.id.widget_item_explore_name)).getText().toString());
        assertNotNull(((ImageView) excerpt.findViewById(R.id.widget_item_explore_image_left)).getDrawable());
        View shopItem = row(factory, 1);
        assertEquals("Garden Weekly: May Blooms", ((TextView) shopItem.findViewById(R.id.widget_item_shop_name)).getText().toString());
        assertEquals("Garden Weekly", ((TextView) shopItem.findViewById(R.id.widget_item_shop_date)).getText().toString());
        assertNotNull(((ImageView) shopItem.findViewById(R.id.widget_item_shop_image)).getDrawable());
        View issue = row(factory, 2);
        assertEquals("Calnovo Traveller", ((TextView) issue.findViewById(R.id.widget_item_library_name)).getText().toString());
        assertEquals("Spring Journeys", ((TextView) issue.findViewById(R.id.widget_item_library_date)).getText().toString());
    }

    @Test
    public void changingTheCategoriesUpdatesTheWidget() throws Exception {
        server = TestServer.start();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(App.getAppContext()));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(StackWidgetProvider.class, R.layout.widget_layout);
        View shown = widgets.getViewFor(widgetId);
        RemoteViewsService.RemoteViewsFactory factory = factory();
        factory.onDataSetChanged();
        assertEquals(4, factory.getCount());

        // what the widget categories screens do with a new choice
        App.cacheSetting("WidgetCategories", "travel");
        SessionManager.updateWidgets();
        shadowOf(Looper.getMainLooper()).idle();

        // the provider got the update and rebound the widget, whose rows the host then reloads
        assertNotSame(shown, widgets.getViewFor(widgetId));
        factory.onDataSetChanged();
        assertEquals(10, factory.getCount());
    }
}
