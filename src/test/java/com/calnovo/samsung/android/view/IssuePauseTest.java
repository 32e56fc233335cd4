package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.view.library.IssueListAdapter;
import com.calnovo.samsung.android.view.library.LibraryListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Pausing an issue download from the phone library list and continuing it, against a stand-in
 * server that answers files slowly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw360dp-port")
public class IssuePauseTest {
    private LibraryTestSupport support;
    private LibraryActivity activity;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        LibraryActivity.sortOrder = "date";
        App.cacheSetting(DeviceInfo.wifiOnlyPrefKey, "false");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void pausesTheDownloadAndContinuesIt() throws Exception {
        support.grant("2001");
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryTestSupport.waitFor("the issue", () -> activity.adapter instanceof LibraryListAdapter
                && ((LibraryListAdapter) activity.adapter).getSectionNames().size() == 1);
        final IssueListAdapter rows = (IssueListAdapter) ((LibraryListAdapter) activity.adapter).getSectionNames().get(0);
        final ListView list = (ListView) activity.findViewById(R.id.list);
        final DocumentPage issue = (DocumentPage) rows.getItem(0);
        final LibraryManager manager = LibraryManager.getInstance();
        support.server.setFileDelay(300);
        rows.getView(0, null, list).performClick();
        LibraryTestSupport.waitFor("the background download", () -> issue.isReadyToRender()
                && issue.getDownloadedBytes() > 0 && manager.isIssueDownloading("1001", "2001"));

        rows.getView(0, null, list).findViewById(R.id.btn_download_libitem).performClick();
        LibraryTestSupport.waitFor("the pause", () -> !manager.isIssueDownloading("1001", "2001"));
        Thread.sleep(1000);
        final long paused = issue.getDownloadedBytes();
        Thread.sleep(1000);
        assertEquals(paused, issue.getDownloadedBytes());
        assertFalse(issue.getProgress() >= 1.0);

        rows.getView(0, null, list).findViewById(R.id.btn_download_libitem).performClick();
        LibraryTestSupport.waitFor("the rest of the download", () -> issue.getProgress() >= 1.0);
    }

}
