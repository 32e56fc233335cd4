package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.config.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Sign-in on the sign-in screen (as the Welcome screen opens it) against the stand-in server: the right password signs in and
 * leaves the screen, a wrong one shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
        assertEquals(1, ErrorReporter.register("bob@example.com", "secret1", "Bob", "Reader", false, false).getStatus());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginActivity signIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, Intents.loginIntent).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        return activity;
    }

    @Test
    public void signsInAndLeavesTheScreen() throws Exception {
        // the shop mode (the start's default): a signed-in user goes back to where sign-in was asked
        ViewModeState.setModeThree();
        LoginActivity activity = signIn("secret1");
        AccountTestSupport.waitUntil(activity::isFinishing);
        assertEquals("bob@example.com", SessionManager.getInstance().getCurrentSession().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        final LoginActivity activity = signIn("wrong-password");
        final String expected = activity.getString(R.string.server_error_authentication_failed);
        AccountTestSupport.waitUntil(() -> expected.equals(AccountTestSupport.dialogMessage()));
        assertNull(SessionManager.getInstance().getCurrentSession());
        assertFalse(activity.isFinishing());
    }
}
