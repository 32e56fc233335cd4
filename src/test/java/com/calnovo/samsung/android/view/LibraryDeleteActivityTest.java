package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Managing the library on a tablet: an issue removed in the manage screen is gone from the
 * library, and restoring it brings it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class LibraryDeleteActivityTest {
    private LibraryTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        support.grant("2001");
        support.grant("2002");
        LibraryActivity.sortOrder = "date";
        LibraryDeleteActivity.restoreMode = 0;
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((DocumentPage) adapter.getItem(i)).getPageLabel());
        }
        return names;
    }

    private static LibraryActivity library() throws Exception {
        final LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryTestSupport.waitFor("the library", () -> activity.adapter != null && activity.adapter.getCount() > 0);
        return activity;
    }

    /** Taps the remove or restore mark of the issue and confirms the dialog. */
    private static LibraryDeleteActivity tapAndConfirm(LibraryDeleteActivity activity, String title) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.actual_gridview);
        int position = titles(grid.getAdapter()).indexOf(title);
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.issue_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.calnovo_dialog_positive_button).performClick();
        LibraryTestSupport.waitFor("the screen to restart", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LibraryDeleteActivity.class, restart).setup().get();
    }

    @Test
    public void hidesAnIssueInTheManageScreenAndRestoresIt() throws Exception {
        LibraryActivity libraryScreen = library();
        LibraryTestSupport.waitFor("both issues", () -> libraryScreen.adapter.getCount() == 2);
        ListView ordering = (ListView) libraryScreen.findViewById(R.id.library_ordering_list);
        shadowOf(ordering).performItemClick(2);
        Intent manage = shadowOf(libraryScreen).getNextStartedActivity();
        assertNotNull(manage);
        LibraryDeleteActivity manageScreen = Robolectric.buildActivity(LibraryDeleteActivity.class, manage).setup().get();
        GridView grid = (GridView) manageScreen.findViewById(R.id.actual_gridview);
        assertEquals(List.of("May Blooms", "Spring Journeys"), titles(grid.getAdapter()));

        manageScreen = tapAndConfirm(manageScreen, "Spring Journeys");
        assertEquals(List.of("May Blooms"), titles(((GridView) manageScreen.findViewById(R.id.actual_gridview)).getAdapter()));
        assertEquals(List.of("May Blooms"), titles(library().adapter));

        Menu menu = shadowOf(manageScreen).getOptionsMenu();
        menu.findItem(R.id.library_manage_menu).getActionView().findViewById(R.id.library_manage_restore_btn).performClick();
        manageScreen = Robolectric.buildActivity(LibraryDeleteActivity.class, shadowOf(manageScreen).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Spring Journeys"), titles(((GridView) manageScreen.findViewById(R.id.actual_gridview)).getAdapter()));

        tapAndConfirm(manageScreen, "Spring Journeys");
        assertEquals(List.of("May Blooms", "Spring Journeys"), titles(library().adapter));
    }
}
