package com.calnovo.samsung.android.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.SettingsMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The account settings of the settings menu: in one pane, sign in, change the password on the
 * server and sign out; in two panes, the sections open beside the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSession();
        server = TestServer.start();
        assertEquals(1, ErrorReporter.register("cid@example.com", "secret1", "Cid", "Reader", false, false).getStatus());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the account option of the settings menu and opens the screen it starts. */
    private static Intent openAccountSettings() {
        SettingsMenuActivity menu = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        menu.findViewById(R.id.account_settings_option).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void type(SettingBaseActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lays the screen out and checks that each field has a width to type in. */
    private static void assertFieldsShown(SettingBaseActivity activity, int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : ids) {
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).getWidth() > 0);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signsInChangesThePasswordAndSignsOut() throws Exception {
        Intent intent = openAccountSettings();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        // a long address turns the row vertical and keeps its field
        type(signIn, R.id.login_email, "a.reader.with.a.rather.long.address@example.com");
        assertFieldsShown(signIn, R.id.login_email);
        type(signIn, R.id.login_email, "cid@example.com");
        type(signIn, R.id.login_password, "secret1");
        signIn.findViewById(R.id.log_in_button).performClick();
        AccountTestSupport.waitUntil(signIn::isFinishing);
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(AccountSettingsAuthenticatedActivity.class.getName(), next.getComponent().getClassName());

        // a 320dp screen from here on: hints that don't fit turn the rows vertical
        RuntimeEnvironment.setQualifiers("w320dp-h570dp");
        final AccountSettingsAuthenticatedActivity account = Robolectric.buildActivity(AccountSettingsAuthenticatedActivity.class, next).setup().get();
        assertFieldsShown(account, R.id.current_edit_text, R.id.new_edit_text, R.id.retype_edit_text);
        type(account, R.id.current_edit_text, "secret1");
        type(account, R.id.new_edit_text, "secret2");
        type(account, R.id.retype_edit_text, "secret2");
        account.findViewById(R.id.submit_button).performClick();
        final String changed = account.getString(R.string.toast_change_password_success);
        AccountTestSupport.waitUntil(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ErrorReporter.authenticate("cid@example.com", "secret2").getStatus());
        assertEquals("AUTH_FAILURE", ErrorReporter.authenticate("cid@example.com", "secret1").getErrorCode());

        account.findViewById(R.id.sign_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calnovo_dialog_positive_button).performClick();
        assertNull(SessionManager.getInstance().getCurrentSession());
        assertTrue(account.isFinishing());

        // signed out, the sign-in screen's registration form
        SignInActivity join = Robolectric.buildActivity(SignInActivity.class, openAccountSettings()).setup().get();
        join.findViewById(R.id.join_calnovo).performClick();
        assertFieldsShown(join, R.id.first_name_edit_text, R.id.last_name_edit_text, R.id.email_edit_text,
                R.id.password_edit_text, R.id.retype_edit_text);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void twoPanesShowTheSectionBesideTheMenu() {
        SettingsMenuActivity menu = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.settings_viewer) instanceof SignInFragment);

        menu.findViewById(R.id.help_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.settings_viewer) instanceof HelpFragment);
        assertTrue(menu.findViewById(R.id.help_accordion).isShown());
    }
}
