package com.calnovo.samsung.android.view.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovo.samsung.android.Intents;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryTestSupport;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.service.StoragePaths;
import com.calnovo.samsung.android.view.AccountTestSupport;
import com.calnovo.samsung.android.view.IssueBrowseModeActivity;
import com.calnovo.samsung.android.view.IssueTextModeActivity;
import com.calnovo.samsung.android.view.TOCArticlesActivity;
import com.calnovo.samsung.android.view.TOCThumbnailsActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Text mode and the two tables of contents, opened from the reader of a downloaded issue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw720dp-port", shadows = ReaderTestSupport.FramedSurfaceView.class)
public class TextModeAndContentsTest {
    private LibraryTestSupport support;
    private DocumentPage issue;
    private IssueBrowseModeActivity reader;

    @Before
    public void setUp() throws Exception {
        support = LibraryTestSupport.signIn();
        issue = ReaderTestSupport.downloadedIssue(support, "1001", "2003");
        reader = Robolectric.buildActivity(IssueBrowseModeActivity.class,
                Intents.browseModeIntent("1001", "2003", false)).setup().get();
        ReaderTestSupport.showSurface((SmartSurfaceView) reader.findViewById(R.id.surface_view));
        AccountTestSupport.waitUntil(() -> issue.getCurrentIndex() == 1);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** Starts the screen the reader asked for with the intent it used. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type, String action) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String shownText(IssueTextModeActivity textMode) {
        WebView web = (WebView) textMode.findViewById(R.id.text_mode_web_view);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The page has finished loading in the web view; the saved font size is applied then. */
    private static WebSettings.TextSize finishLoading(IssueTextModeActivity textMode) {
        WebView web = (WebView) textMode.findViewById(R.id.text_mode_web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return web.getSettings().getTextSize();
    }

    @Test
    public void textModeShowsTheArticleAndKeepsABiggerFont() throws Exception {
        shadowOf(reader).clickMenuItem(R.id.text_mode);
        ActivityController<IssueTextModeActivity> text = follow(reader, IssueTextModeActivity.class,
                "com.calnovo.samsung.android.view.TEXT_MODE_ACTIVITY");
        // the article of page 1, decrypted from the issue's articles
        assertTrue(shownText(text.get()).contains("The story of page 1 of Winter Escapes."));
        assertEquals(WebSettings.TextSize.NORMAL, finishLoading(text.get()));

        shadowOf(text.get()).clickMenuItem(R.id.text_bigger_font);
        assertEquals(WebSettings.TextSize.LARGER, ((WebView) text.get().findViewById(R.id.text_mode_web_view))
                .getSettings().getTextSize());
        text.pause().stop().destroy();

        ActivityController<IssueTextModeActivity> again = Robolectric.buildActivity(IssueTextModeActivity.class,
                text.getIntent()).setup();
        assertEquals(WebSettings.TextSize.LARGER, finishLoading(again.get()));
    }

    @Test
    public void articleContentsJumpToTheArticlesPage() throws Exception {
        shadowOf(reader).clickMenuItem(R.id.toc_articles);
        ActivityController<TOCArticlesActivity> toc = follow(reader, TOCArticlesActivity.class,
                "com.calnovo.samsung.android.view.TOC_ARTICLES_ACTIVITY");
        ListView list = (ListView) toc.get().findViewById(android.R.id.list);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View item = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) item.findViewById(R.id.article_title);
            if (title != null && "Story 3".equals(title.getText().toString())) {
                row = i;
                item.performClick();
            }
        }
        assertTrue(row >= 0);
        AccountTestSupport.waitUntil(() -> issue.getCurrentIndex() == 3);
        assertTrue(toc.get().isFinishing());
    }

    @Test
    public void articleContentsListEverySectionAndOnlyItsOwnBlurb() throws Exception {
        // a TOC of two sections without an order, the second article without a blurb, read at the next start
        Files.write(Paths.get(StoragePaths.packingListPath(issue)), ("<?xml version=\"1.0\"?><toc version=\"1\">"
                + "<publication name=\"Calnovo\" issueTitle=\"Winter Escapes\" coverDate=\"2012-01-01\">"
                + "<section title=\"Features\"><article name=\"1.html\" id=\"1\" title=\"Story 1\" folio=\"1\">"
                + "<blurb>The first story.</blurb></article></section><section title=\"Travel\"><article "
                + "name=\"3.html\" id=\"3\" title=\"Story 3\" folio=\"3\"/></section></publication></toc>")
                .getBytes(StandardCharsets.UTF_8));
        ReaderTestSupport.restartLibrary();
        ReaderTestSupport.prepare(ReaderTestSupport.libraryIssue("1001", "2003"));
        IssueBrowseModeActivity again = Robolectric.buildActivity(IssueBrowseModeActivity.class,
                Intents.browseModeIntent("1001", "2003", false)).setup().get();

        shadowOf(again).clickMenuItem(R.id.toc_articles);
        ActivityController<TOCArticlesActivity> toc = follow(again, TOCArticlesActivity.class,
                "com.calnovo.samsung.android.view.TOC_ARTICLES_ACTIVITY");
        ListView list = (ListView) toc.get().findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View item = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) item.findViewById(R.id.article_title);
            if (title != null) {
                rows.add(title.getText() + ": " + ((TextView) item.findViewById(R.id.article_summary)).getText());
            }
        }
        assertEquals("[Story 1: The first story., Story 3: ]", rows.toString());
    }

    @Test
    public void pageThumbnailsJumpToThePage() throws Exception {
        shadowOf(reader).clickMenuItem(R.id.toc_thumbnails);
        ActivityController<TOCThumbnailsActivity> toc = follow(reader, TOCThumbnailsActivity.class,
                "com.calnovo.samsung.android.view.TOC_THUMBNAILS_ACTIVITY");
        GridView grid = (GridView) toc.get().findViewById(R.id.pages_grid);
        // the grid shows the pages in order from the cover, page 0
        grid.performItemClick(null, 2, 2);
        AccountTestSupport.waitUntil(() -> issue.getCurrentIndex() == 2);
        assertTrue(toc.get().isFinishing());
    }

    @Test
    public void pageThumbnailsOfAnIssueTheLibraryDoesNotHoldCloseAgain() throws Exception {
        // a page grid asked for an issue of the shop that the account does not own: it finishes
        // at its start, so the system stops it without showing its window
        ActivityController<TOCThumbnailsActivity> toc = Robolectric.buildActivity(TOCThumbnailsActivity.class,
                Intents.tocThumbnailsIntent("1002", "2002", 1)).create().start();
        assertTrue(toc.get().isFinishing());
        toc.resume().pause().stop().destroy();
    }
}
