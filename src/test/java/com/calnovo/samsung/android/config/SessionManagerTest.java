package com.calnovo.samsung.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.view.AccountTestSupport;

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
 * Configuration, registration, sign-in and sign-out through SessionManager
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private StandInServer server;
    private SessionManager session;
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
        session = SessionManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the thread, delivers its messages and returns their codes. */
    private List<Integer> codes(Thread thread) throws InterruptedException {
        thread.join(20000);
        return delivered();
    }

    private List<Integer> delivered() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> codes = new ArrayList<>();
        for (Message m : messages) {
            codes.add(m.what);
        }
        messages.clear();
        return codes;
    }

    /** Registers a new account and returns its e-mail. */
    private String register(String email, String password) throws InterruptedException {
        assertEquals(Arrays.asList(3), codes(session.createAccountAsync(handler, "Ann", "Reader", email, password, false, false)));
        return email;
    }

    @Test
    public void loadsTheConfigurationOfTheServer() throws Exception {
        final boolean[] loaded = new boolean[1];
        session.addConfigListener(new ConfigLoadListener() {
            public void onConfigLoaded() { loaded[0] = true; }
            public void onConfigLoadFinishedWError() { }
            public void onConfigLoadError(int errorCode) { }
        });

        session.loadConfigAsync().join(20000);

        assertTrue(loaded[0]);
        assertTrue(session.isConfigLoaded());
        AppLinks config = session.getConfig();
        assertEquals("244722231", config.newsstandId);
        assertEquals(server.getBaseUrl() + "/pages/faq.html", config.faqUrl);
        assertEquals(server.getBaseUrl() + "/shop", config.mobileBaseUrl);
        assertTrue(Arrays.asList(SessionManager.localeNames).contains("Deutschland"));
    }

    @Test
    public void registersAnAccountThenSignsInWithIt() throws Exception {
        String email = register("new.reader@example.com", "secret1");
        String profileId = session.getCurrentSession().getExtra();

        assertEquals(Arrays.asList(8, 0), codes(session.loginAsync(handler, email, "secret1")));
        assertEquals(email, session.getCurrentSession().getName());
        assertEquals(profileId, session.getCurrentSession().getExtra());

        // The same e-mail again is refused.
        assertEquals(Arrays.asList(4), codes(session.createAccountAsync(handler, "A", "B", email, "other1", false, false)));
    }

    @Test
    public void aPasswordWithAnAccentStaysSignedInAfterARestart() throws Exception {
        String email = register("accent@example.com", "s\u00e9cret1");

        AccountTestSupport.resetSession();
        ResolvedLink restored = SessionManager.getInstance().getCurrentSession();
        assertEquals(email, restored.getName());
        assertEquals("s\u00e9cret1", restored.getUrl());
    }

    @Test
    public void unreachableServerEndsTheSignInWithAnError() throws Exception {
        server.stop();

        assertEquals(Arrays.asList(7), codes(session.loginAsync(handler, "a@example.com", "secret1")));
    }

    @Test
    public void signsOutThenSignsInOfflineWithTheStoredCredentials() throws Exception {
        String email = register("offline@example.com", "secret1");
        String profileId = session.getCurrentSession().getExtra();
        server.stop();

        session.logout();
        assertNull(session.getCurrentSession());
        assertFalse(session.restoreSession(handler));
        assertEquals(Arrays.asList(1), delivered());

        assertFalse(session.loginWithCredentials(handler, email, "secret2"));
        assertTrue(session.loginWithCredentials(handler, email, "secret1"));
        assertEquals(Arrays.asList(11, 0), delivered());
        assertEquals(profileId, session.getCurrentSession().getExtra());

        // The stored session comes back after a restart.
        assertTrue(session.restoreSession(handler));
        assertEquals(email, session.getCurrentSession().getName());
    }
}
