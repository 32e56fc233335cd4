package com.calnovo.samsung.android.view.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-alone error screen shows its message and its OK returns to the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void okReturnsToTheSplashScreen() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class,
                Intents.dialogIntent("Storage not available", "The storage card is not available.")).setup().get();
        assertEquals("The storage card is not available.", ((TextView) activity.findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.ok_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SPLASH_SCREEN_ACTIVITY", next.getAction());
        assertTrue(activity.isFinishing());
    }
}
