package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;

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
 * Registration (the screen the Welcome screen opens): the form's checks refuse a short password and a differing
 * confirmation on the screen; a valid form creates the account and signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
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

    private static void submit(RegisterActivity activity, String password, String confirmation) {
        ((EditText) activity.findViewById(R.id.register_first_name)).setText("Ann");
        ((EditText) activity.findViewById(R.id.register_last_name)).setText("Reader");
        ((EditText) activity.findViewById(R.id.register_email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        ((EditText) activity.findViewById(R.id.register_confirm_password)).setText(confirmation);
        activity.findViewById(R.id.register_submit).performClick();
    }

    @Test
    public void registersAndSignsIn() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, Intents.registerIntent).setup().get();

        submit(activity, "abc", "abc");
        assertEquals(activity.getString(R.string.dialog_password_length_warning), AccountTestSupport.dialogMessage());
        submit(activity, "secret1", "secret2");
        assertEquals(activity.getString(R.string.dialog_passwords_not_matching_warning), AccountTestSupport.dialogMessage());
        // neither attempt reached the server: it knows no such account
        assertEquals("AUTH_FAILURE", ErrorReporter.authenticate("ann@example.com", "secret1").getErrorCode());

        submit(activity, "secret1", "secret1");
        AccountTestSupport.waitUntil(activity::isFinishing);
        assertEquals("ann@example.com", SessionManager.getInstance().getCurrentSession().getName());
        assertEquals(1, ErrorReporter.authenticate("ann@example.com", "secret1").getStatus());
    }
}
