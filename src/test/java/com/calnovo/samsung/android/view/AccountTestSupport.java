package com.calnovo.samsung.android.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the account screen tests: a fresh SessionManager, waiting for the server
 * threads, and the message of the dialog on screen.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** A new process: no SessionManager (and no session) from an earlier test. */
    public static void resetSession() throws Exception {
        clearInstance(SessionManager.class);
    }

    /** Drops the app's singleton of the class (its static field instance), as a new process would. */
    public static void clearInstance(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds: the server calls run on their own threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The message of the latest dialog, if it is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.calnovo_dialog_message)).getText().toString();
    }
}
