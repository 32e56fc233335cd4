package com.calnovo.samsung.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.ArticleRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.service.StoragePaths;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Downloading an entitled issue from the library (tablet grid) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class IssueDownloadTest {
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

    /** Opens the library with the granted issue and taps its cover. */
    private DocumentPage tapIssue() throws Exception {
        activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        LibraryTestSupport.waitFor("the issue", () -> activity.adapter != null && activity.adapter.getCount() == 1);
        GridView grid = (GridView) activity.findViewById(R.id.actual_gridview);
        View cell = activity.adapter.getView(0, null, grid);
        cell.findViewById(R.id.issue_cover_container).performClick();
        return (DocumentPage) activity.adapter.getItem(0);
    }

    private static String dialogText(int resId) {
        return App.getAppContext().getString(resId);
    }

    @Test
    public void downloadsATappedIssueInTheBackgroundAndTellsTheServer() throws Exception {
        support.grant("2001");
        final DocumentPage issue = tapIssue();
        LibraryTestSupport.waitFor("the issue to be prepared", issue::isReadyToRender);
        LibraryTestSupport.waitFor("the download", () -> issue.getProgress() >= 1.0);
        LibraryTestSupport.waitFor("the server to be told", () -> !support.server.getReportedDownloads().isEmpty());
        assertEquals(SessionManager.getInstance().getCurrentSession().getExtra() + "/1001/2001",
                support.server.getReportedDownloads().get(0));
        assertTrue(new File(ResourcePaths.resolveLocalPath(issue, ImageRef.of(1))).isFile());
        assertTrue(new File(ResourcePaths.resolveLocalPath(issue, ThumbnailRef.of(1))).isFile());
        assertTrue(new File(StoragePaths.packingListPath(issue)).isFile());
        LibraryTestSupport.waitFor("the articles", () -> new File(ResourcePaths.resolveLocalPath(issue, ArticleRef.of(1))).isFile());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        LibraryTestSupport.waitFor("the downloaded state", issue::isDownloaded);
    }

    @Test
    public void withWifiOnlySetAndNoWifiTheDownloadWaitsWithTheDialog() throws Exception {
        support.grant("2001");
        App.cacheSetting(DeviceInfo.wifiOnlyPrefKey, "true");
        LibraryTestSupport.useNetwork(ConnectivityManager.TYPE_MOBILE, true);
        DocumentPage issue = tapIssue();
        LibraryTestSupport.waitFor("the Wi-Fi dialog", () -> ShadowDialog.getLatestDialog() != null
                && LibraryTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        dialogText(R.string.dialog_download_carrier_restricted_wifi_only_msg)));
        assertFalse(issue.isReadyToRender());
        assertFalse(LibraryManager.getInstance().isInitializing());
    }

    @Test
    public void aBrokenPackingListGivesTheCodesError() throws Exception {
        support.grant("2004");
        final DocumentPage issue = tapIssue();
        LibraryTestSupport.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null
                && LibraryTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        dialogText(R.string.server_error_xml_parsing_error)));
        assertFalse(issue.isReadyToRender());
    }
}
