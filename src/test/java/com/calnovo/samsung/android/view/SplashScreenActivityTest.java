package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.config.ResolvedLink;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.download.DownloadService;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The start from the launcher: configuration from the stand-in server, then the home screen the
 * setting names; with the server stopped, the error dialog and its Retry.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private StandInServer server;

    @Before
    public void freshStart() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
        // The download service, handed to the app's bindService as the system would.
        Application app = (Application) App.getAppContext();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intents.downloadServiceIntent,
                new ComponentName(app, DownloadService.class), service.onBind(Intents.downloadServiceIntent));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent launcherIntent() {
        Context context = App.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest declares a launcher", intent);
        return intent;
    }

    /** Runs the main looper until the configuration load that is running has ended. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!SessionManager.getInstance().isLoadingConfig()) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheConfigurationThenOpensTheHomeScreenOfTheSetting() throws Exception {
        // A user signed in on an earlier run, with the library as home screen.
        SessionManager.saveSession(new ResolvedLink("ann@example.com", "secret1", null, "profile-1"));
        App.getAppContext().getSharedPreferences("settings_menu_prefs_file", Context.MODE_PRIVATE)
                .edit().putInt("settings_menu_home_screen", 1).commit();

        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class, launcherIntent()).setup();
        settle();

        assertTrue(SessionManager.getInstance().isConfigLoaded());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.LIBRARY_ACTIVITY", next.getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withTheServerStoppedShowsTheErrorDialogWhoseRetryLoadsAgain() throws Exception {
        int port = server.getPort();
        server.stop();

        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class, launcherIntent()).setup();
        settle();

        CalnovoDialog dialog = (CalnovoDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(App.getAppContext().getString(R.string.service_maintenance),
                ((TextView) dialog.findViewById(R.id.calnovo_dialog_message)).getText().toString());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

        // The server is back: Retry loads the configuration and the start goes on (no session: shop).
        server = StandInServer.start(port);
        ((Button) dialog.findViewById(R.id.calnovo_dialog_positive_button)).performClick();
        settle();

        assertTrue(SessionManager.getInstance().isConfigLoaded());
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SHOP_MAIN_ACTIVITY", next.getAction());
    }

    @Test
    public void closingTheRatingPromptOpensTheHomeScreenOnce() throws Exception {
        // A signed-in user on the tenth start, with a market app that can take the rating.
        SessionManager.saveSession(new ResolvedLink("ann@example.com", "secret1", null, "profile-1"));
        App.getAppContext().getSharedPreferences("market_rating", Context.MODE_PRIVATE)
                .edit().putInt("nUses", 9).commit();
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "market.Details";
        shadowOf(App.getAppContext().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.calnovo.samsung.android")), market);

        ActivityController<SplashScreenActivity> controller =
                Robolectric.buildActivity(SplashScreenActivity.class, launcherIntent()).setup();
        settle();
        CalnovoDialog dialog = (CalnovoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.calnovo_dialog_negative_button)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
