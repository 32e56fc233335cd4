package com.calnovo.samsung.android.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.AppLinks;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.download.DownloadService;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.FAQActivity;
import com.calnovo.samsung.android.view.IntroductionOverlayActivity;
import com.calnovo.samsung.android.view.SettingsMenuActivity;
import com.calnovo.samsung.android.view.ShopMainActivity;
import com.calnovo.samsung.android.view.ShopTestSupport;
import com.calnovo.samsung.android.view.SplashScreenActivity;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/**
 * The settings menu's screens, one pane, for a signed-in user: international stores, home screen,
 * tips, help and the introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
        SessionManager.saveSession(new ResolvedLink("dee@example.com", "secret1", null, "profile-1"));
        SessionManager.getInstance().restoreSession(new Handler(Looper.getMainLooper()));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the picked store is process-wide state: leave none for the next test
        AppLinks.sVersion = null;
        AccountTestSupport.resetSession();
    }

    /** Taps an option of the settings menu and builds the screen it starts. */
    private static <T extends android.app.Activity> T open(int option, Class<T> screen) {
        SettingsMenuActivity menu = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        menu.findViewById(option).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void picksAnotherInternationalStore() throws Exception {
        // the shop, left in the background for the settings
        ShopTestSupport.bindDownloadService();
        ActivityController<ShopMainActivity> shop = Robolectric.buildActivity(ShopMainActivity.class,
                Intents.shopMainActivityIntent()).setup().pause();
        InternationalStoresActivity stores = open(R.id.international_stores_option, InternationalStoresActivity.class);
        final ListView list = (ListView) stores.findViewById(R.id.international_list);
        // the stores come from the server's configuration
        AccountTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // cached data of the current store
        File cache = new File(com.github.droidfu.b.b.a().a());
        File[] cached = {new File(cache, "shop/covers/1.png"), new File(cache, "shop/shop.xml"),
                new File(cache, "explore/covers/2.png"), new File(cache, "explore/explore.xml")};
        for (File file : cached) {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }

        int uk = 0;
        while (!"244722230".equals(((CatalogItem) list.getAdapter().getItem(uk)).getLabel())) {
            uk++;
        }
        list.performItemClick(null, uk, uk);
        // the list shows the picked store checked at once
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            assertEquals(row == uk, ((RadioButton) list.getChildAt(row).findViewById(R.id.country_item_radio)).isChecked());
        }

        assertEquals("244722230", SessionManager.getInstance().getNewsstandId());
        for (File file : cached) {
            assertFalse(file.getPath(), file.exists());
        }
        // back in the shop: it starts again in the picked store's locale
        shop.resume();
        assertTrue(shop.get().isFinishing());
        Intent again = shadowOf(shop.get()).getNextStartedActivity();
        assertEquals(Intents.shopMainActivityIntent().getAction(), again.getAction());
        ShopMainActivity restarted = Robolectric.buildActivity(ShopMainActivity.class, again).setup().get();
        assertEquals(Locale.UK, restarted.getResources().getConfiguration().locale);
        // kept for the next start
        AccountTestSupport.resetSession();
        assertEquals("244722230", SessionManager.getUserNewsstandId());
    }

    @Test
    public void homeScreenAndWifiSettingsAreUsedAfterARestart() throws Exception {
        AccountSettingsAuthenticatedActivity account = open(R.id.account_settings_option, AccountSettingsAuthenticatedActivity.class);
        account.findViewById(R.id.read_layout).performClick();
        assertTrue(((RadioButton) account.findViewById(R.id.read_radio_button)).isChecked());
        WifiAutoDownloadActivity wifi = open(R.id.wifi_auto_download_option, WifiAutoDownloadActivity.class);
        wifi.findViewById(R.id.three_months_view).performClick();
        assertTrue(((RadioButton) wifi.findViewById(R.id.three_months_checkbox)).isChecked());

        // a new process: the stored session and setting send the start to the library
        AccountTestSupport.resetSession();
        Application app = (Application) App.getAppContext();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intents.downloadServiceIntent,
                new ComponentName(app, DownloadService.class), service.onBind(Intents.downloadServiceIntent));
        Context context = App.getAppContext();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        AccountTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("com.calnovo.samsung.android.view.LIBRARY_ACTIVITY", shadowOf(splash).getNextStartedActivity().getAction());
        // the Wi-Fi auto-download screen shows the stored choice again
        wifi = open(R.id.wifi_auto_download_option, WifiAutoDownloadActivity.class);
        assertTrue(((RadioButton) wifi.findViewById(R.id.three_months_checkbox)).isChecked());
        assertFalse(((RadioButton) wifi.findViewById(R.id.off_checkbox)).isChecked());
    }

    @Test
    public void resetsTheTips() throws Exception {
        TooltipPreferences.setAllTooltipsEnabled(false);
        ManageTipsActivity tips = open(R.id.manage_tips_option, ManageTipsActivity.class);
        assertTrue(((RadioButton) tips.findViewById(R.id.never_button)).isChecked());

        tips.findViewById(R.id.show_tips_layout).performClick();
        assertTrue(((RadioButton) tips.findViewById(R.id.show_tips_button)).isChecked());
        assertTrue(TooltipPreferences.isAnyTooltipEnabled());
    }

    @Test
    public void helpOfflineShowsTheBundledFaq() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        HelpActivity help = open(R.id.help_option, HelpActivity.class);
        View firstSection = ((android.view.ViewGroup) help.findViewById(R.id.help_accordion)).getChildAt(0);
        assertEquals(help.getString(R.string.faq_tablet_how_to), ((TextView) firstSection.findViewById(R.id.title)).getText().toString());
        firstSection.findViewById(R.id.parent).performClick();
        assertEquals(View.VISIBLE, firstSection.findViewById(R.id.children).getVisibility());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, new Intent("com.calnovo.samsung.android.view.FAQ_ACTIVITY")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) faq.findViewById(R.id.faq_web_view);
        // the phone-sized page on a phone
        assertEquals("file:///android_asset/FAQ_small.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void goesThroughTheIntroductionToItsEnd() throws Exception {
        HelpActivity help = open(R.id.help_option, HelpActivity.class);
        help.findViewById(R.id.show_introduction).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.INTRODUCTION_OVERLAY_ACTIVITY", intent.getAction());
        IntroductionOverlayActivity intro = Robolectric.buildActivity(IntroductionOverlayActivity.class, intent).setup().get();

        TextView box = (TextView) intro.findViewById(R.id.blue_box_text);
        intro.findViewById(R.id.intro_icon_explore).performClick();
        assertEquals(intro.getString(R.string.intro_box_explore), box.getText().toString());
        intro.findViewById(R.id.intro_icon_read).performClick();
        assertEquals(intro.getString(R.string.intro_box_read), box.getText().toString());
        intro.findViewById(R.id.intro_icon_shop).performClick();
        assertEquals(intro.getString(R.string.intro_box_shop), box.getText().toString());

        intro.findViewById(R.id.intro_icon_close_x_button).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theIntroductionTurnedFromLandscapeToPortraitGivesItsTextTheFullWidthAgain() throws Exception {
        RuntimeEnvironment.setQualifiers("land");
        HelpActivity help = open(R.id.help_option, HelpActivity.class);
        help.findViewById(R.id.show_introduction).performClick();
        IntroductionOverlayActivity intro = Robolectric.buildActivity(IntroductionOverlayActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals(0, intro.findViewById(R.id.blue_box_text).getLayoutParams().width);

        RuntimeEnvironment.setQualifiers("port");
        intro.onConfigurationChanged(new Configuration(intro.getResources().getConfiguration()));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, intro.findViewById(R.id.blue_box_text).getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, intro.findViewById(R.id.intro_text_layout).getLayoutParams().width);
    }
}
