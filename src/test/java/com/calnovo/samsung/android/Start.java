package com.calnovo.samsung.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.resources.download.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The README's start command (not a test: surefire runs it only when named, with -Dtest=Start).
 * Starts the stand-in server, launches the activity the manifest declares as launcher, follows
 * the screens the app opens, prints each one with the texts it shows and writes a PNG of it into
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final int MAX_SCREENS = 6;
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer server = TestServer.start();
        System.out.println("Stand-in server: " + server.getBaseUrl());
        screens.mkdirs();
        try {
            Context context = App.getAppContext();
            // The system's part: the download service the app binds to.
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(Intents.downloadServiceIntent,
                    new ComponentName(context, DownloadService.class), service.onBind(Intents.downloadServiceIntent));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String reached = "nothing";
            for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
                Class<? extends Activity> screen = resolve(context, intent);
                if (screen == null) {
                    System.out.println("The app opens " + describe(intent) + ", which this build does not contain yet.");
                    break;
                }
                Activity activity;
                try {
                    activity = Robolectric.buildActivity(screen, intent).setup().get();
                } catch (RuntimeException e) {
                    System.out.println();
                    System.out.println("Screen: " + screen.getSimpleName() + " failed to start: " + e);
                    break;
                }
                Intent next;
                try {
                    next = settle(activity);
                } catch (RuntimeException e) {
                    show(activity);
                    System.out.println("  " + screen.getSimpleName() + " failed: " + e);
                    break;
                }
                show(activity);
                reached = screen.getSimpleName();
                intent = next;
            }
            System.out.println();
            System.out.println("Reached: " + reached);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper while the app works in the background, until it opens another screen. */
    private static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Context context, Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                name = info.activityInfo.name;
            }
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String describe(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println();
        System.out.println("Screen: " + name + (activity.isFinishing() ? " (closing)" : ""));
        View decor = activity.getWindow().getDecorView();
        print(texts(decor));
        write(decor, name);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownedBy(dialog, activity)) {
                System.out.println("  Dialog on " + name + ":");
                View dialogView = dialog.getWindow().getDecorView();
                print(texts(dialogView));
                write(dialogView, name + "-dialog");
            }
        }
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void print(List<String> texts) {
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private void write(View view, String name) throws Exception {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    [" + file.getPath() + "]");
    }
}
