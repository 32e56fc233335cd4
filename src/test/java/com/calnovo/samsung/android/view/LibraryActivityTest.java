package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.view.library.LibraryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The library screen (tablet grid) of an account entitled to issues of two publications on the
 * stand-in server: sync, covers, sorting, one publication's issues, and the library without the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class LibraryActivityTest {
    private LibraryTestSupport support;
    private ActivityController<LibraryActivity> controller;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        support.grant("2001");
        support.grant("2002");
        LibraryActivity.sortOrder = "date";
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        support.stop();
    }

    private LibraryActivity openLibrary() {
        controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        return controller.get();
    }

    private static List<String> shown(LibraryActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            DocumentPage issue = (DocumentPage) activity.adapter.getItem(i);
            names.add(issue.getDocumentName() + "/" + issue.getPageLabel());
        }
        return names;
    }

    private LibraryActivity syncedLibrary() throws Exception {
        final LibraryActivity activity = openLibrary();
        LibraryTestSupport.waitFor("both issues", () -> activity.adapter instanceof LibraryAdapter
                && activity.adapter.getCount() == 2);
        return activity;
    }

    @Test
    public void syncsTheLibraryFromTheServerAndShowsBothIssuesWithTheirCovers() throws Exception {
        final LibraryActivity activity = syncedLibrary();
        // newest first
        assertEquals(List.of("Garden Weekly/May Blooms", "Calnovo Traveller/Spring Journeys"), shown(activity));
        LibraryTestSupport.waitFor("the covers", () -> IssueBitmapLoader.loadCachedBitmap((DocumentPage) activity.adapter.getItem(0)) != null
                && IssueBitmapLoader.loadCachedBitmap((DocumentPage) activity.adapter.getItem(1)) != null);
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.actual_gridview);
        android.view.View cell = activity.adapter.getView(0, null, grid);
        assertNotNull(((android.widget.ImageView) cell.findViewById(R.id.issue_cover_normal)).getDrawable());
    }

    @Test
    public void sortsByTitleAndByDate() throws Exception {
        LibraryActivity activity = syncedLibrary();
        ListView ordering = (ListView) activity.findViewById(R.id.library_ordering_list);
        shadowOf(ordering).performItemClick(0);
        assertEquals(List.of("Calnovo Traveller/Spring Journeys", "Garden Weekly/May Blooms"), shown(activity));
        shadowOf(ordering).performItemClick(1);
        assertEquals(List.of("Garden Weekly/May Blooms", "Calnovo Traveller/Spring Journeys"), shown(activity));
    }

    @Test
    public void opensTheIssuesOfOnePublication() throws Exception {
        support.grant("2003");
        final LibraryActivity activity = openLibrary();
        LibraryTestSupport.waitFor("three issues", () -> activity.adapter != null && activity.adapter.getCount() == 3);
        ListView ordering = (ListView) activity.findViewById(R.id.library_ordering_list);
        shadowOf(ordering).performItemClick(0);
        // by title: one stack per publication
        assertEquals(2, activity.adapter.getCount());
        android.widget.GridView grid = (android.widget.GridView) activity.findViewById(R.id.actual_gridview);
        android.view.View stack = activity.adapter.getView(0, null, grid);
        stack.findViewById(R.id.issue_cover_container).performClick();
        assertEquals(List.of("Calnovo Traveller/Spring Journeys", "Calnovo Traveller/Winter Escapes"), shown(activity));
    }

    @Test
    public void withoutTheServerTheLibraryShowsFromTheDatabaseWithTheCodesMessage() throws Exception {
        syncedLibrary();
        controller.pause().stop().destroy();
        controller = null;
        support.server.stop();
        final LibraryActivity activity = openLibrary();
        assertEquals(List.of("Garden Weekly/May Blooms", "Calnovo Traveller/Spring Journeys"), shown(activity));
        final String message = activity.getString(R.string.dialog_service_exception_warning);
        LibraryTestSupport.waitFor("the code's message", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && LibraryTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
    }
}
