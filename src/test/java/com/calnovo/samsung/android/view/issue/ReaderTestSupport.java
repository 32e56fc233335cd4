package com.calnovo.samsung.android.view.issue;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.library.DatabaseManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.util.StoragePaths;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.BaseActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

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
     * For an account signed in on the stand-in server (LibraryTestSupport): has the server grant it
     * the issue, loads the library, readies the issue as a tap in the library does and waits for
     * the app's download of its files; returns the issue ready to read.
     */
    public static DocumentPage downloadedIssue(LibraryTestSupport support, String pubId, String issueId)
            throws Exception {
        App.cacheSetting(DeviceInfo.wifiOnlyPrefKey, "false");
        // the user is in the library section, as on the library screen
        BaseActivity.setInLibrarySection();
        support.grant(issueId);
        // a new device: no library database from an earlier test of this process
        AccountTestSupport.clearInstance(DatabaseManager.class);
        restartLibrary();
        DocumentPage issue = libraryIssue(pubId, issueId);
        // storage paths are kept per account across the tests of this process: start without files
        StoragePaths.deleteRecursive(ResourcePaths.getPublicationDir(issue));
        prepare(issue);
        // the library hands the ready issue to the download as it opens it
        LibraryManager.getInstance().setDownloadingIssue(issue);
        LibraryTestSupport.waitFor("the download", issue::isDownloaded);
        return issue;
    }

    /** The issue as the library lists it, loaded from the server's library status. */
    static DocumentPage libraryIssue(String pubId, String issueId) throws Exception {
        LibraryManager library = LibraryManager.getInstance();
        library.startBackgroundLoad();
        ResourceId id = new ResourceId(pubId, issueId);
        LibraryTestSupport.waitFor("the library", () -> library.refreshLibrary().getIssue(id) != null);
        return library.getOrLoadLibrary().getIssue(id);
    }

    /** Readies the issue for reading as a tap on it in the library does (packing list, TOC). */
    static void prepare(DocumentPage issue) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread download = new Thread(() -> {
            try {
                LibraryManager.getInstance().startIssueDownload(issue);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        download.start();
        LibraryTestSupport.waitFor("the issue", () -> failure[0] != null || issue.isReadyToRender());
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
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
        showSurface(view, WIDTH, HEIGHT);
    }

    static void showSurface(SmartSurfaceView view, int width, int height) {
        SurfaceHolder holder = view.getHolder();
        ((FramedHolder) holder).frame.set(0, 0, width, height);
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 4, width, height);
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, width, height);
    }

    /** A finger's tap on the page surface, or two taps in quick succession. */
    static void tap(SmartSurfaceView view, float x, float y, boolean twice) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        if (twice) {
            view.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
            view.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** A finger's swipe across the page surface at height y, from fromX to toX. */
    public static void swipe(SmartSurfaceView view, float y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Waits until the surface holds the page, then draws the frames that show it. */
    static void waitForPage(SmartSurfaceView view, int page) throws Exception {
        AccountTestSupport.waitUntil(() -> {
            PageDrawable current = view.controller.state.getCurrentPage();
            return current != null && current.getPageIndex() == page;
        });
        drawFrames(view);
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
     * A surface with a frame of WIDTH x HEIGHT or the size showSurface gives: Robolectric's own
     * holder has no frame, which the page surface needs to centre the page.
     */
    @Implements(GLSurfaceView.class)
    public static class FramedSurfaceView extends ShadowGLSurfaceView {
        private final FramedHolder holder = new FramedHolder();

        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static final class FramedHolder implements SurfaceHolder {
        private final Set<Callback> callbacks = new HashSet<>();
        final Rect frame = new Rect(0, 0, WIDTH, HEIGHT);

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
        @Override public Rect getSurfaceFrame() { return new Rect(frame); }
        @Override public Surface getSurface() { return null; }
    }
}
