package com.calnovo.samsung.android.view.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.DashboardActivity;
import com.calnovo.samsung.android.view.ShopTestSupport;
import com.calnovo.samsung.android.view.ViewModeState;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The dashboard (started by the intent BaseActivity.goDashboard uses) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class DashboardActivityTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static DashboardActivity start() {
        return Robolectric.buildActivity(DashboardActivity.class, Intents.dashboardIntent).setup().get();
    }

    /** Signs in an account entitled to the issue and syncs its library, as the library screen does. */
    public static StandInServer signInWithIssue(String issueId) throws Exception {
        LibraryTestSupport support = LibraryTestSupport.signIn();
        support.grant(issueId);
        LibraryManager.getInstance().startBackgroundLoad();
        LibraryTestSupport.waitFor("the synced library",
                () -> LibraryManager.getInstance().getUserLibrary().getIssues().size() > 0);
        return support.server;
    }

    /** The entitlements' pages: each holds four slots, the filled ones an ImageView. */
    private static ViewGroup entitlementPages(DashboardActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.entitlements_horizontal_snap_view)).getChildAt(0);
    }

    @Test
    public void signedOutShowsTheWelcomeAlertWhoseButtonsOpenSignInAndRegistration() throws Exception {
        AccountTestSupport.resetSession();
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
        DashboardActivity activity = start();
        // the introduction overlay on top of it all: its close X is on the screen and closes it
        ShopTestSupport.tap(activity.findViewById(R.id.intro_icon_close_x_button));
        assertFalse(activity.findViewById(R.id.intro_wrapper).isShown());
        assertTrue(activity.getActionBar().isShowing());

        activity.findViewById(R.id.alert_btn_signin).performClick();
        assertEquals("com.calnovo.samsung.android.view.LOGIN_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.alert_btn_join).performClick();
        assertEquals("com.calnovo.samsung.android.view.REGISTER_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void signedInShowsEntitlementsStaffPicksOffersAndNewInExplore() throws Exception {
        // signed in before the library has synced once
        LibraryTestSupport support = LibraryTestSupport.signIn();
        support.grant("2001");
        server = support.server;
        DashboardActivity activity = start();
        // the strip's first look at the library (half a second after the start) finds it empty
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, entitlementPages(activity).getChildCount());
        // the library screen syncs it: the dashboard hears of it
        LibraryManager.getInstance().startBackgroundLoad();
        ShopTestSupport.waitFor(() -> entitlementPages(activity).getChildCount() > 0
                && activity.findViewById(R.id.new_in_explore_download_spinner).getVisibility() == View.GONE
                && activity.findViewById(R.id.staff_picks_item_name) != null);

        assertTrue(activity.findViewById(R.id.entitlements).isShown());
        assertNull(activity.findViewById(R.id.alert_btn_signin));
        assertEquals("New and unread", ((TextView) activity.findViewById(R.id.entitlements_title)).getText().toString());
        // one page of four slots, the first holding the granted issue's cover
        ViewGroup page = (ViewGroup) entitlementPages(activity).getChildAt(0);
        assertEquals(1, ((ViewGroup) page.getChildAt(0)).getChildCount());
        assertEquals(0, ((ViewGroup) page.getChildAt(1)).getChildCount());
        // the shop's staff picks section, titled by its name, with its issues
        View staffPicks = activity.findViewById(R.id.staffPicks);
        assertTrue(ShopTestSupport.texts(staffPicks).toString(), ShopTestSupport.texts(staffPicks).contains("STAFF PICKS"));
        assertTrue(ShopTestSupport.texts(staffPicks).toString(),
                ShopTestSupport.texts(staffPicks).contains("Calnovo Traveller: Spring Journeys"));
        // one dot per in-house offer
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.inhouse_offers_navigation_layout)).getChildCount());
        // the stand-in's offers point at issues: a tap opens the issue's buy page
        View carousel = activity.findViewById(R.id.inhouse_offers_carousel_view);
        ShopTestSupport.waitFor(() -> ShopTestSupport.firstClickable(carousel) != null);
        ShopTestSupport.assertOpensBuyPage(activity, ShopTestSupport.firstClickable(carousel));
        // new in Explore: an excerpt of the first category, with its publication and issue
        String excerpt = ((TextView) activity.findViewById(R.id.new_in_explore_featured_excerpt_article_title)).getText().toString();
        String issue = ((TextView) activity.findViewById(R.id.new_in_explore_featured_excerpt_issue_title)).getText().toString();
        assertTrue(excerpt + " / " + issue, excerpt.equals("A Weekend in Lisbon") && issue.equals("Calnovo Traveller | Spring Journeys")
                || excerpt.equals("Tulips on a Balcony") && issue.equals("Garden Weekly | May Blooms"));
    }

    @Test
    public void openingAnEntitlementStartsTheReader() throws Exception {
        server = signInWithIssue("2001");
        // the user comes from the library, whose full issues are read in its mode
        ViewModeState.setModeTwo();
        DashboardActivity activity = start();
        ShopTestSupport.waitFor(() -> entitlementPages(activity).getChildCount() > 0);

        ((ViewGroup) entitlementPages(activity).getChildAt(0)).getChildAt(0).performClick();

        Intent[] reader = new Intent[1];
        ShopTestSupport.waitFor(() -> (reader[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.calnovo.samsung.android.view.BROWSE_MODE_ACTIVITY", reader[0].getAction());
        assertEquals("2001", reader[0].getStringExtra("issue_id"));
    }

    @Test
    public void reloadedOffersShowOneLayoutWithTheOffersInIt() throws Exception {
        AccountTestSupport.resetSession();
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
        DashboardActivity activity = start();
        InHouseOffersView offers = (InHouseOffersView) activity.findViewById(R.id.inHouseOffers);
        ShopTestSupport.waitFor(() -> ShopTestSupport.firstClickable(offers) != null);
        int children = offers.getChildCount();

        // as the shop screens do: reload, then draw the stored offers again
        offers.reload();
        offers.showOffers();
        assertEquals(children, offers.getChildCount());
        ShopTestSupport.waitFor(() -> ShopTestSupport.firstClickable(offers) != null);
    }

    @Test
    public void anAlertLayoutReplacesTheOneShownAndZeroEmptiesTheAlert() throws Exception {
        AccountTestSupport.resetSession();
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
        DashboardActivity activity = start();
        AlertView alert = (AlertView) activity.findViewById(R.id.alertView);

        alert.inflateLayout(R.layout.dashboard_alert_library_empty);
        assertNull(activity.findViewById(R.id.alert_btn_signin));
        assertNotNull(activity.findViewById(R.id.alert_btn_manage_library));

        alert.inflateLayout(0);
        assertEquals(0, alert.getChildCount());
    }
}
