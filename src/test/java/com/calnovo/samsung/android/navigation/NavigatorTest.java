package com.calnovo.samsung.android.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.config.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing out forgets the issue a signed-in user opened from the library intent.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    @Test
    public void signOutForgetsTheIssueLeftOnTheLibraryIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openIssueById(activity, "pub-1", "issue-1");
        assertEquals("issue-1", shadowOf(activity).getNextStartedActivity().getStringExtra("issue_id"));

        SessionManager.getInstance().logout();

        assertFalse(Intents.libraryIntent.hasExtra("pub_id"));
        assertFalse(Intents.libraryIntent.hasExtra("issue_id"));
    }
}
