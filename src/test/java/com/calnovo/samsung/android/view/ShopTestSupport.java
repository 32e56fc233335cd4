package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.resources.download.DownloadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the shop and Explore tests: the download service bound as the system would,
 * waiting for the server threads and the frames, the texts and tiles on screen, and the buy page
 * an item leads to.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /** The download service the managers bind to, handed to bindService as the system would. */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intents.downloadServiceIntent,
                new ComponentName(app, DownloadService.class), service.onBind(Intents.downloadServiceIntent));
    }

    /** Runs the main looper, frames included, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps the middle of a view that lies whole on the screen, through its window as a finger would. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        assertTrue(view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= screen.widthPixels
                && at[1] >= 0 && at[1] + view.getHeight() <= screen.heightPixels);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first clickable view below the group: a tile of a pager page or of a mosaic. */
    public static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void assertOpensBuyPage(Activity activity, View item) {
        item.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.SHOPBUYPAGE_ACTIVITY", next.getAction());
        assertTrue(next.getStringExtra("shop_url"), next.getStringExtra("shop_url").matches("http://.*/shop/issue/\\d+"));
    }

}
