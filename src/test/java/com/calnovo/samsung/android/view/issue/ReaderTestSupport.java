package com.calnovo.samsung.android.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.view.AccountTestSupport;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import server.StandInServer;

/**
 * Shared steps of the reader tests: an account that holds a downloaded sample issue of the
 * stand-in server, and a page surface that the test gives a size and drives frame by frame, as the
 * system and the GL thread would.
 */
public final class ReaderTestSupport {
    static final int WIDTH = 800;
    static final int HEIGHT = 1200;

    private ReaderTestSupport() {
    }

    /**
     * Registers an account, has the server grant it the issue, loads the library and downloads the
     * issue the way the library screen does; returns the issue once every file is on storage.
     */
    public static DocumentPage downloadedIssue(StandInServer server, String email, String pubId, String issueId)
            throws Exception {
        AccountTestSupport.resetSession();
        restartLibrary();
        SessionManager session = SessionManager.getInstance();
        Thread register = session.createAccountAsync(new Handler(Looper.getMainLooper()), "Ann", "Reader", email,
                "secret1", false, false);
        register.join(20000);
        AccountTestSupport.waitUntil(() -> session.getCurrentSession() != null);

        HttpURLConnection grant = (HttpURLConnection) new URL(server.getBaseUrl() + "/admin/grant?email="
                + URLEncoder.encode(email, StandardCharsets.UTF_8.name()) + "&issueId=" + issueId).openConnection();
        grant.setRequestMethod("POST");
        assertEquals(200, grant.getResponseCode());

        LibraryManager library = LibraryManager.getInstance();
        library.startBackgroundLoad();
        ResourceId id = new ResourceId(pubId, issueId);
        AccountTestSupport.waitUntil(() -> library.refreshLibrary().getIssue(id) != null);
        DocumentPage issue = library.getOrLoadLibrary().getIssue(id);
        assertNotNull(issue);

        Throwable[] failure = new Throwable[1];
        Thread download = new Thread(() -> {
            try {
                library.startIssueDownload(issue);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        download.start();
        AccountTestSupport.waitUntil(() -> !download.isAlive() && (failure[0] != null || issue.isDownloaded()));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        return issue;
    }

    /**
     * A new start of the app: no library or issue objects are left in memory, so they are read
     * from storage again.
     */
    static void restartLibrary() throws Exception {
        Field library = LibraryManager.class.getDeclaredField("instance");
        library.setAccessible(true);
        library.set(null, null);
        Field issues = DocumentPage.class.getDeclaredField("instances");
        issues.setAccessible(true);
        ((Map<?, ?>) issues.get(null)).clear();
    }

    /**
     * The window gives the page surface its size: the surface is created and changed, and the
     * renderer gets its GL surface, as the GL thread would set it up.
     */
    static void showSurface(SmartSurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 4, WIDTH, HEIGHT);
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** Draws frames as the GL thread would, until the renderer is idle (at most 200 frames). */
    static void drawFrames(SmartSurfaceView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.renderer.getState() != RenderState.IDLE; i++) {
            view.renderer.onDrawFrame(null);
            Thread.sleep(10);
        }
        AccountTestSupport.waitUntil(() -> true);
    }

    /**
     * A surface with a frame of WIDTH x HEIGHT: Robolectric's own holder has no frame, which the
     * page surface needs to centre the page.
     */
    @Implements(SurfaceView.class)
    public static class FramedSurfaceView extends ShadowSurfaceView {
        private final FramedHolder holder = new FramedHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static final class FramedHolder implements SurfaceHolder {
        private final Set<Callback> callbacks = new HashSet<>();

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }
        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Canvas lockCanvas() { return null; }
        @Override public Canvas lockCanvas(Rect dirty) { return null; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
        @Override public Surface getSurface() { return null; }
    }
}
