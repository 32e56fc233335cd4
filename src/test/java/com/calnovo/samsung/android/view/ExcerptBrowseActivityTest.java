package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.issue.PageDrawable;
import com.calnovo.samsung.android.view.issue.PageDrawableHolder;
import com.calnovo.samsung.android.view.issue.PageDrawableController;
import com.calnovo.samsung.android.view.issue.ReaderTestSupport;
import com.calnovo.samsung.android.view.issue.SmartSurfaceView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading a free Explore excerpt: Read downloads it from the stand-in and the excerpt reader opens
 * it on page 1, and a swipe turns to page 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = ReaderTestSupport.FramedSurfaceView.class)
public class ExcerptBrowseActivityTest {
    private LibraryTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        ShopTestSupport.bindDownloadService();
        // A fresh Explore manager, after the looper has run what an earlier test left queued.
        AccountTestSupport.clearInstance(DownloadManager.class);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void readDownloadsTheExcerptAndOpensItInTheReader() throws Exception {
        ExploreActivity home = Robolectric.buildActivity(ExploreActivity.class,
                new Intent("com.calnovo.samsung.android.view.EXPLORE_ACTIVITY")).setup().get();
        final ViewGroup categories = (ViewGroup) home.findViewById(R.id.explore_categories_content);
        ShopTestSupport.waitFor(() -> categories.getChildCount() == 2);
        categories.getChildAt(1).performClick();
        final Intent[] next = new Intent[1];
        ShopTestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        final ExploreCategoryActivity category = Robolectric.buildActivity(ExploreCategoryActivity.class, next[0])
                .setup().get();
        ViewPager pager = (ViewPager) category.findViewById(R.id.excerpt_scroll_view);
        pager.getChildAt(0).findViewById(R.id.excerpt_read).performClick();
        ShopTestSupport.waitFor(() -> (next[0] = shadowOf(category).getNextStartedActivity()) != null);

        // the tablet is held upright to read, as the page surface of ReaderTestSupport (800x1200)
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
        ExcerptBrowseActivity activity = Robolectric.buildActivity(ExcerptBrowseActivity.class, next[0]).setup().get();
        assertFalse(activity.isFinishing());
        DocumentPage excerpt = LibraryManager.getInstance().getSelectedIssue();
        assertEquals("ex-2003", excerpt.getSourceUrl());
        assertTrue(excerpt.isReadyToRender());
        // entries 0 to 3, as in issue 2003's own packing list: pages 1 and 2 are read
        assertEquals(4, excerpt.getPageList().size());

        // the window gives the page surface its size (see ReaderTestSupport.showSurface)
        SmartSurfaceView view = (SmartSurfaceView) activity.findViewById(R.id.surface_view);
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), 4, 800, 1200);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, SmartSurfaceView.class, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 1200);
        TextView number = (TextView) activity.findViewById(R.id.page_number_right);
        showsPage(renderer, number, 1);
        ReaderTestSupport.swipe(view, 600, 600, 200);
        showsPage(renderer, number, 2);
        assertEquals(2, excerpt.getCurrentIndex());
        DownloadManager.getInstance().stopAutoRefresh();
    }

    /** Draws frames as the GL thread would until the page's image is the current one and its number shows. */
    private static void showsPage(GLSurfaceView.Renderer renderer, TextView number, int page) throws Exception {
        ShopTestSupport.waitFor(() -> {
            renderer.onDrawFrame(null);
            // the loader hands the renderer a new holder for each page it loads
            PageDrawable current = ((PageDrawableHolder) field(PageDrawableController.getInstance(), PageDrawableController.class, "state")).getCurrentPage();
            return current != null && current.getPageIndex() == page
                    && number.getText().toString().equals(Integer.toString(page));
        });
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
