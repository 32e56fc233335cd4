package com.calnovo.samsung.android.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading a downloaded issue in the page view: page 1 with its number, page turns, zoom, the
 * thumbnail strip, and the reading position kept when the reader is left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReaderTestSupport.FramedSurfaceView.class)
public class IssueReaderTest {
    private LibraryTestSupport support;
    private DocumentPage issue;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        issue = ReaderTestSupport.downloadedIssue(support, "1001", "2001");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static ActivityController<IssueBrowseModeActivity> open(int page) throws Exception {
        ActivityController<IssueBrowseModeActivity> controller = Robolectric.buildActivity(
                IssueBrowseModeActivity.class, Intents.browseModeIntent("1001", "2001", false)).setup();
        SmartSurfaceView view = surface(controller);
        ReaderTestSupport.showSurface(view);
        ReaderTestSupport.waitForPage(view, page);
        return controller;
    }

    private static SmartSurfaceView surface(ActivityController<IssueBrowseModeActivity> controller) {
        return (SmartSurfaceView) controller.get().findViewById(R.id.surface_view);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void showsPageOneThenTurnsZoomsAndJumpsThroughTheThumbnails() throws Exception {
        ActivityController<IssueBrowseModeActivity> controller = open(1);
        IssueBrowseModeActivity activity = controller.get();
        SmartSurfaceView view = surface(controller);

        assertEquals(1, issue.getCurrentIndex());
        PageDrawable page = view.controller.getPageDrawable(1, view.docSource);
        // the 600x800 page image fitted into the 800x1200 surface
        assertEquals(800, page.getScaledWidth());
        assertEquals(1066, page.getScaledHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView number = (TextView) activity.findViewById(R.id.page_number_right);
        assertEquals("1", number.getText().toString());
        // 1 + 13 px inside the top right corner of the page, which spans 0,107 to 800,1173 of the screen
        int[] at = new int[2];
        number.getLocationOnScreen(at);
        assertEquals(107 + 1 + 13, at[1]);
        assertEquals(800 - 1 - 13, at[0] + number.getWidth());

        // swipe left: the next page slides in
        ReaderTestSupport.swipe(view, ReaderTestSupport.HEIGHT / 2f, 600, 200);
        ReaderTestSupport.waitForPage(view, 2);
        assertEquals(2, issue.getCurrentIndex());
        assertEquals(RenderState.IDLE, view.renderer.getState());
        // and back
        ReaderTestSupport.swipe(view, ReaderTestSupport.HEIGHT / 2f, 200, 600);
        ReaderTestSupport.waitForPage(view, 1);
        assertEquals(1, issue.getCurrentIndex());

        // double tap zooms in around the tap, a second one back to the whole page
        ReaderTestSupport.tap(view, 400, 600, true);
        ReaderTestSupport.drawFrames(view);
        assertEquals(2f, issue.getZoom(), 0.001f);
        assertEquals(ViewState.IDLE_ZOOMED, view.state);
        ReaderTestSupport.tap(view, 400, 600, true);
        ReaderTestSupport.drawFrames(view);
        assertEquals(1f, issue.getZoom(), 0.001f);
        assertEquals(ViewState.IDLE_FIT, view.state);

        // the thumbnail strip: its third picture is page 3
        Gallery strip = (Gallery) activity.findViewById(R.id.page_thumbnails);
        assertNotNull(strip.getAdapter());
        strip.performItemClick(null, 2, 2);
        ReaderTestSupport.waitForPage(view, 3);
        assertEquals(3, issue.getCurrentIndex());
    }

    @Test
    public void reopensAtThePageItWasLeftOn() throws Exception {
        ActivityController<IssueBrowseModeActivity> controller = open(1);
        SmartSurfaceView view = surface(controller);
        ReaderTestSupport.swipe(view, ReaderTestSupport.HEIGHT / 2f, 600, 200);
        ReaderTestSupport.waitForPage(view, 2);
        controller.pause().stop().destroy();

        // a new start of the app reads the library from storage again; the library readies the issue
        ReaderTestSupport.restartLibrary();
        ReaderTestSupport.prepare(ReaderTestSupport.libraryIssue("1001", "2001"));
        controller = open(2);
        DocumentPage reopened = surface(controller).document;
        assertTrue(reopened != issue);
        assertEquals(2, reopened.getCurrentIndex());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void showsTwoPagesSideBySideInLandscape() throws Exception {
        ActivityController<IssueBrowseModeActivity> controller = Robolectric.buildActivity(
                IssueBrowseModeActivity.class, Intents.browseModeIntent("1001", "2001", false)).setup();
        SmartSurfaceView view = surface(controller);
        ReaderTestSupport.showSurface(view, 1200, 800);
        // the first spread holds the cover alone, on its right half
        ReaderTestSupport.waitForPage(view, 0);
        assertTrue(issue.isDoublePage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView left = (TextView) controller.get().findViewById(R.id.page_number_left);
        TextView right = (TextView) controller.get().findViewById(R.id.page_number_right);
        assertEquals("1", right.getText().toString());

        // swipe left: the spread of pages 2 and 3, two 600x800 pages filling the 1200x800 surface
        ReaderTestSupport.swipe(view, ReaderTestSupport.HEIGHT / 2f, 1000, 200);
        ReaderTestSupport.waitForPage(view, 2);
        assertEquals(2, issue.getCurrentIndex());
        assertEquals(1200, view.controller.getPageDrawable(2, view.docSource).getScaledWidth());
        assertEquals(800, view.controller.getPageDrawable(2, view.docSource).getScaledHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("2", left.getText().toString());
        assertEquals("3", right.getText().toString());
        // each 1 + 13 px inside its outer top corner of the spread, which spans 40,0 to 1240,800
        int[] at = new int[2];
        left.getLocationOnScreen(at);
        assertEquals(40 + 1 + 13, at[0]);
        assertEquals(1 + 13, at[1]);
        right.getLocationOnScreen(at);
        assertEquals(1240 - 1 - 13, at[0] + right.getWidth());
    }

    @Test
    public void anIssueTheLibraryDoesNotHoldClosesTheReader() throws Exception {
        // the reader asked for an issue of the shop that the account does not own
        ActivityController<IssueBrowseModeActivity> controller = Robolectric.buildActivity(
                IssueBrowseModeActivity.class, Intents.browseModeIntent("1002", "2002", false)).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
