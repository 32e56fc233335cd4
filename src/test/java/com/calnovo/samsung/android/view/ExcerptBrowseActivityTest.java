package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading a free Explore excerpt: Read downloads it from the stand-in and the excerpt reader opens
 * it with its pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ExcerptBrowseActivityTest {
    private LibraryTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        ShopTestSupport.bindDownloadService();
        // A fresh Explore manager, after the looper has run what an earlier test left queued.
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

        ExcerptBrowseActivity activity = Robolectric.buildActivity(ExcerptBrowseActivity.class, next[0]).setup().get();
        assertFalse(activity.isFinishing());
        DocumentPage excerpt = LibraryManager.getInstance().getSelectedIssue();
        assertEquals("ex-2003", excerpt.getSourceUrl());
        assertTrue(excerpt.isReadyToRender());
        assertEquals(2, excerpt.getPageList().size());
        DownloadManager.getInstance().stopAutoRefresh();
    }
}
