package com.calnovo.samsung.android.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.VideoPlayerActivity;
import com.calnovo.samsung.android.view.WebBrowseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The interactive page of the stand-in's sample issue (a link region, a video and a web inset) and
 * the issue whose pages are PDF files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReaderTestSupport.FramedSurfaceView.class)
public class InteractivePagesTest {
    private LibraryTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static SmartSurfaceView openReader(DocumentPage issue, String pubId, String issueId) throws Exception {
        IssueBrowseModeActivity reader = Robolectric.buildActivity(IssueBrowseModeActivity.class,
                Intents.browseModeIntent(pubId, issueId, false)).setup().get();
        SmartSurfaceView view = (SmartSurfaceView) reader.findViewById(R.id.surface_view);
        ReaderTestSupport.showSurface(view);
        ReaderTestSupport.waitForPage(view, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    /** The y of a point at the given share of the page's height: the page is centred in the surface. */
    private static float pageY(SmartSurfaceView view, float share) {
        PageDrawable page = view.controller.getPageDrawable(1, view.docSource);
        float top = (ReaderTestSupport.HEIGHT - page.getScaledHeight()) / 2f;
        return top + share * page.getScaledHeight();
    }

    private static void tap(SmartSurfaceView view, float x, float y, boolean twice) {
        ReaderTestSupport.tap(view, x, y, twice);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A swipe at height y from fromX to toX, and the slide to the page it turns to. */
    private static void swipeTo(SmartSurfaceView view, float y, float fromX, float toX, int page) throws Exception {
        ReaderTestSupport.swipe(view, y, fromX, toX);
        ReaderTestSupport.waitForPage(view, page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends View> T overlay(SmartSurfaceView view, Class<T> type) {
        ViewGroup group = (ViewGroup) ((View) view.getParent()).findViewById(R.id.view_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void linkRegionVideoAndWebInsetOfTheInteractivePage() throws Exception {
        DocumentPage issue = ReaderTestSupport.downloadedIssue(support, "1001", "2005");
        SmartSurfaceView view = openReader(issue, "1001", "2005");
        android.app.Activity reader = (android.app.Activity) view.getContext();

        // the web inset shows its page, downloaded with the issue
        WebView inset = overlay(view, WebView.class);
        assertNotNull(inset);
        String insetUrl = shadowOf(inset).getLastLoadedUrl();
        assertTrue(insetUrl, insetUrl.startsWith("file://") && insetUrl.endsWith("inset.html"));
        assertTrue(new String(Files.readAllBytes(new File(insetUrl.substring("file://".length())).toPath()),
                StandardCharsets.UTF_8).contains("Web inset"));

        // page 2 has no overlays; back on page 1 after the slide, page 1's overlays are there again
        // for the taps below (the swipes pass between the link region and the video)
        float y = pageY(view, 0.3f);
        swipeTo(view, y, 600, 200, 2);
        assertNull(overlay(view, WebView.class));
        swipeTo(view, y, 200, 600, 1);
        assertNotNull(overlay(view, WebView.class));

        // a tap on the link region opens the web browser screen on its URL
        tap(view, 400, pageY(view, 0.15f), false);
        Intent browse = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.WEB_BROWSE_ACTIVITY", browse.getAction());
        String link = support.server.getBaseUrl() + "/pages/interactive-link.html";
        assertEquals(link, browse.getStringExtra("uri"));
        WebBrowseActivity browser = Robolectric.buildActivity(WebBrowseActivity.class, browse).setup().get();
        assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        // the video overlay, taken to full screen, starts the video player on the issue's film
        VideoView clip = overlay(view, VideoView.class);
        assertNotNull(clip);
        tap(view, 400, pageY(view, 0.5f), true);
        Intent play = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.calnovo.samsung.android.view.VIDEO_PLAYER_ACTIVITY", play.getAction());
        String film = play.getStringExtra("file");
        assertTrue(film, film.endsWith("clip.mp4") && new File(film).isFile());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(film, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void pdfPageIsRenderedIntoThePageTheReaderShows() throws Exception {
        ReaderTestSupport.downloadedIssue(support, "1001", "2006");
        IssueBrowseModeActivity reader = Robolectric.buildActivity(IssueBrowseModeActivity.class,
                Intents.browseModeIntent("1001", "2006", false)).setup().get();
        SmartSurfaceView view = (SmartSurfaceView) reader.findViewById(R.id.surface_view);
        // page 1 as the reader decodes it on opening, before its surface has a size (the fit values
        // still hold the screen's), and then for its surface: each time a bitmap of the 600x800
        // page's own shape, with no band below the page
        AccountTestSupport.waitUntil(() -> view.controller.state.getCurrentPage() != null);
        Bitmap opening = view.controller.state.getCurrentPage().bitmap;
        ReaderTestSupport.showSurface(view);
        ReaderTestSupport.drawFrames(view);
        for (Bitmap bitmap : new Bitmap[] {opening, view.controller.state.getCurrentPage().bitmap}) {
            assertEquals(0.75f, bitmap.getWidth() / (float) bitmap.getHeight(), 0.005f);
        }
    }
}
