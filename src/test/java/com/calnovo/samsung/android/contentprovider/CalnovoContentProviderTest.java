package com.calnovo.samsung.android.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.dashboard.DashboardActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The provider the home-screen widget reads (authority com.calnovo.samsung.android), against the
 * stand-in server and the library database.
 */
@RunWith(RobolectricTestRunner.class)
public class CalnovoContentProviderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Cursor query(String path, String... selectionArgs) {
        return App.getAppContext().getContentResolver().query(
                Uri.parse("content://com.calnovo.samsung.android/" + path), null, null, selectionArgs, null);
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        }
        return values;
    }

    @Test
    public void exploreHasTheFirstCategoryAndTheChosenOnes() {
        server = TestServer.start();
        Cursor explore = query("explore", "travel");

        assertEquals(Arrays.asList("featured", "featured", "travel", "travel"), column(explore, "categoryId"));
        assertEquals(Arrays.asList("A Weekend in Lisbon", "Tulips on a Balcony", "Northern Lights by Train",
                "A Weekend in Lisbon"), column(explore, "name"));
        assertEquals(Arrays.asList("Calnovo Traveller", "Garden Weekly", "Calnovo Traveller", "Calnovo Traveller"),
                column(explore, "pubName"));
        assertTrue(column(explore, "leftImage").get(0).endsWith("/images/ex-2001-leftLargeImage.jpg"));
    }

    @Test
    public void shopHasTheNewReleasesThenTheChosenCategoryAndItsOffers() {
        server = TestServer.start();
        Cursor shop = query("shop", "travel");

        assertEquals(Arrays.asList("shopItem", "shopItem", "shopItem", "shopItem", "maItem", "maItem"),
                column(shop, "type"));
        assertEquals(Arrays.asList("2002", "2001", "2001", "2003", null, null), column(shop, "pubId"));
        // the chosen category's issues carry their publication and title from their buy pages
        assertEquals("Calnovo Traveller", column(shop, "date").get(3));
        assertEquals("Winter Escapes", column(shop, "description").get(3));
        // an offer carries a category only when it points at one
        assertEquals(Arrays.asList(null, "home-garden"), column(shop, "maCategoryId").subList(4, 6));
    }

    @Test
    public void libraryHasTheSignedInUsersIssues() throws Exception {
        server = DashboardActivityTest.signInWithIssue("2001");

        Cursor library = query("library");

        assertEquals(Arrays.asList("1001"), column(library, "pubId"));
        assertEquals(Arrays.asList("2001"), column(library, "issueId"));
        assertEquals(Arrays.asList("Calnovo Traveller"), column(library, "pubTitle"));
        assertEquals(Arrays.asList("Spring Journeys"), column(library, "issueTitle"));
        assertTrue(column(library, "issueThumbnailUrl").get(0).endsWith("/1001/2001/cover.jpg"));
    }
}
