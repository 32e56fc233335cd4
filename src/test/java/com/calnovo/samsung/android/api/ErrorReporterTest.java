package com.calnovo.samsung.android.api;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.model.ConfigResponse;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configAnswerIsReadByNewsstandParser() throws Exception {
        ConfigResponse config = ErrorReporter.fetchConfig();

        assertEquals(1, config.getStatus());
        assertEquals("244722231", config.getBaseUrl());
        assertEquals(server.getBaseUrl() + "/shop/browse/index?newsstand=244722231&em=[email]", config.getCommerceUrl());
        assertEquals(server.getBaseUrl() + "/pages/legal.html", config.getLegalUrl());
        assertEquals("127.0.0.1", ErrorReporter.baseHost);
    }

    /** An error page instead of an API answer is a system error, shown on the screen in front. */
    @Test
    public void serverErrorPageShowsTheSystemErrorOnTheForegroundScreen() throws Exception {
        App.cacheSetting("serverUrl", server.getBaseUrl() + "/pages");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, Intents.welcomeIntent).setup().get();

        SessionManager.getInstance().loginAsync(new Handler(Looper.getMainLooper()), "a@example.com", "secret1").join(20000);

        final String expected = welcome.getString(R.string.server_error_system_error);
        AccountTestSupport.waitUntil(() -> expected.equals(AccountTestSupport.dialogMessage()));
    }
}
