package com.calnovo.samsung.android.view;

import static com.calnovo.samsung.android.view.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.DatabaseManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The buy page of a shop issue on a tablet: the server's title, prices and offer; buying goes
 * through sign-in to the store's payment page, and the library gains nothing; the preview opens the
 * excerpt reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShopBuyPageActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        ShopTestSupport.bindDownloadService();
        server = TestServer.start();
        // Fresh shop and Explore managers, after the looper has run what an earlier test left.
        for (Class<?> manager : new Class<?>[] {com.calnovo.samsung.android.shop.DownloadManager.class,
                com.calnovo.samsung.android.download.DownloadManager.class}) {
            AccountTestSupport.clearInstance(manager);
        }
        assertEquals(1, ErrorReporter.register("ann@example.com", "secret1", "Ann", "Reader", false, false).getStatus());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShopBuyPageActivity openBuyPage() throws Exception {
        // The buy page is reached from the shop.
        BaseActivity.setInShopSection();
        ShopBuyPageActivity activity = Robolectric.buildActivity(ShopBuyPageActivity.class,
                Intents.shopBuyPageIntent(server.getBaseUrl() + "/shop/issue/2001")).setup().get();
        final Button buy = activity.findViewById(R.id.shop_buy_page_buy_button);
        waitFor(() -> "$4.99".equals(buy.getText().toString()));
        return activity;
    }

    private static void signInOnLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Intents.loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> SessionManager.getInstance().getCurrentSession() != null);
    }

    /** How many issues the app's library holds after it syncs with the server, as the library screen does. */
    private static int appLibrary() throws Exception {
        ErrorReporter.fetchLibraryStatus(SessionManager.getInstance().getCurrentSession().getExtra(),
                DatabaseManager.getInstance(App.getAppContext()));
        return LibraryManager.getInstance().getUserLibrary().getIssues().size();
    }

    @Test
    public void showsTheServersTitlePriceAndOffer() throws Exception {
        ShopBuyPageActivity activity = openBuyPage();
        assertEquals("Spring Journeys", ((TextView) activity.findViewById(R.id.shop_buy_page_issue_title)).getText().toString());
        assertEquals("$29.99", ((Button) activity.findViewById(R.id.shop_buy_page_offer_button)).getText().toString());
        assertEquals("Save 50% on the cover price",
                ((TextView) activity.findViewById(R.id.shop_buy_page_value_proposition_text)).getText().toString());
        assertEquals("Subscribe for 12 issues",
                ((TextView) activity.findViewById(R.id.shop_buy_page_offer_text)).getText().toString());
        // The other issue of the publication, listed after it, leaves the issue's own cover.
        assertTrue(ErrorReporter.fetchPriceData(server.getBaseUrl() + "/shop/issue/2001").getCoverImageUrl()
                .endsWith("/2001/cover.jpg"));
    }

    @Test
    public void buyingSignedOutSignsInThenReachesThePaymentPage() throws Exception {
        ShopBuyPageActivity activity = openBuyPage();
        activity.findViewById(R.id.shop_buy_page_buy_button).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intents.welcomeIntent.getAction(), account.getAction());
        WebView payment = activity.findViewById(R.id.shop_web_view);
        assertNull(shadowOf(payment).getLastLoadedUrl());
        // the Welcome screen hands over to sign-in and leaves the buy page below it
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, account).setup().get();
        welcome.findViewById(R.id.welcome_login).performClick();
        assertTrue(welcome.isFinishing());

        signInOnLoginScreen();
        waitFor(() -> shadowOf(payment).getLastLoadedUrl() != null);
        assertTrue(shadowOf(payment).getLastLoadedUrl().contains("skuId=2001"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_webview_panel).getVisibility());
    }

    @Test
    public void buyingSignedInOpensThePaymentPageAndGrantsNothing() throws Exception {
        signInOnLoginScreen();
        int before = appLibrary();
        ShopBuyPageActivity activity = openBuyPage();
        activity.findViewById(R.id.shop_buy_page_buy_button).performClick();
        WebView payment = activity.findViewById(R.id.shop_web_view);
        // the store's payment page for the issue, with the signed-in reader's e-mail and device filled in
        String url = shadowOf(payment).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://us.magstore.example/tablet/browse/bt-payment-popup.jsp?productId=1001"
                + "&skuId=2001&categoryId=47&em=ann%40example.com&pid=100008&udid=") && !url.contains("[userDeviceId]"));
        assertEquals(before, appLibrary());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previewOpensTheExcerptReader() throws Exception {
        ShopBuyPageActivity activity = openBuyPage();
        View preview = activity.findViewById(R.id.shop_buy_page_button_Preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        preview.performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.calnovo.samsung.android.view.PREVIEW_BROWSE_ACTIVITY", next[0].getAction());
        PreviewBrowseActivity reader = Robolectric.buildActivity(PreviewBrowseActivity.class, next[0]).setup().get();
        assertFalse(reader.isFinishing());
        DocumentPage excerpt = LibraryManager.getInstance().getSelectedIssue();
        assertEquals("ex-2001", excerpt.getSourceUrl());
        assertEquals(2, excerpt.getPageList().size());
    }
}
