package com.calnovo.samsung.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.download.DownloadService;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;

/**
 * What the library tests share: the stand-in server, an account signed in on it, issues granted
 * through the server's admin path, the download service bound as the system would bind it, and
 * waiting for the app's background threads.
 */
public final class LibraryTestSupport {
    public static final String PASSWORD = "secret123";

    public final StandInServer server;
    public final String email;

    private static DownloadService service;

    private LibraryTestSupport(StandInServer server, String email) {
        this.server = server;
        this.email = email;
    }

    /**
     * Starts the stand-in, binds the download service, registers an account and signs it in
     * through SessionManager, on Wi-Fi with free storage.
     */
    public static LibraryTestSupport signIn() throws Exception {
        resetSingletons();
        // a device with free storage, on Wi-Fi
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 900000);
        useNetwork(ConnectivityManager.TYPE_WIFI, true);
        bindDownloadService();
        StandInServer server = TestServer.start();
        String email = "reader" + System.nanoTime() + "@example.com";
        SessionManager session = SessionManager.getInstance();
        Handler handler = new Handler(Looper.getMainLooper());
        session.createAccountAsync(handler, "Ann", "Reader", email, PASSWORD, false, false).join(20000);
        session.loadSession(handler, email, PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        if (session.getCurrentSession() == null) {
            fail("not signed in");
        }
        // nothing left on storage by an earlier test of the same profile id (the app's folder is
        // fixed per process)
        deleteTree(new java.io.File(StorageUtils.appDir, session.getCurrentSession().getExtra()));
        return new LibraryTestSupport(server, email);
    }

    /** Grants the sample issue to the account through the stand-in's admin path. */
    public void grant(String issueId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/admin/grant?email="
                + email + "&issueId=" + issueId).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Stops the server and the download service of the test, so no download outlives it. */
    public void stop() {
        service.cancelAll();
        server.stop();
    }

    /** Makes the active network Wi-Fi or mobile, connected or not. */
    public static void useNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Runs the main looper until the condition holds, letting background threads work. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** Whether a TextView at or below the view shows the text. */
    public static boolean showsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The download service, created by Robolectric and handed to the app's bindService call for
     * Intents.downloadServiceIntent, as the system would.
     */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intents.downloadServiceIntent,
                new ComponentName(app, DownloadService.class), service.onBind(Intents.downloadServiceIntent));
    }

    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The app keeps its library and issues in process-wide singletons: start each test afresh. */
    private static void resetSingletons() throws Exception {
        LibraryManager.instance = null;
        com.calnovo.samsung.android.view.AccountTestSupport.clearInstance(DatabaseManager.class);
        Field instances = DocumentPage.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map) instances.get(null)).clear();
    }
}
