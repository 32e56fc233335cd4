package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screen that Navigator.openAccount starts opens sign-in and registration.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void opensSignInAndRegistration() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, Intents.welcomeIntent).setup().get();

        activity.findViewById(R.id.welcome_login).performClick();
        assertEquals("com.calnovo.samsung.android.view.LOGIN_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.welcome_register).performClick();
        assertEquals("com.calnovo.samsung.android.view.REGISTER_ACTIVITY", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
