/*
 * Shows one article of an issue as HTML in a TextModeView, with sharing and text-size controls.
 * onCreate finds the issue in one of two places: the library, looked up by publication and issue
 * id, or DownloadManager when an excerpt id is given. It then registers this activity as a
 * listener on the issue. If the issue is ready it renders at once; otherwise it starts a download
 * and rendering waits for onDocumentReady. There are two toolbar variants: with an action bar, a
 * wrapped bar auto-hides 5 seconds after being shown; without one, a top RelativeLayout and an
 * inflated BottomToolbarLayout are driven by the menu key and a shared click listener. The font
 * step is read from the "font-preferences" store per session name and written back in onPause.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.crypto.RC4;
import com.calnovo.samsung.android.crypto.RC4InputStream;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.library.IssueChangeListener;
import com.calnovo.samsung.android.library.IssueManager;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.ArticleRef;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ResourceId;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.util.StoragePaths;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.issue.TextModeLayout;
import com.calnovo.samsung.android.view.issue.TextModeView;
import com.calnovo.samsung.android.navigation.Navigator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IssueTextModeActivity extends IssueReadBaseActivity implements IssueChangeListener, Callback, ActionCallbacks {
    ActionBarWrapper resourceToolbar;
    /**
     * Step count kept between 0 and 2 by increaseFontSize and decreaseFontSize, stored per session
     * in onPause.
     */
    int fontSizeLevel;
    private LibraryManager issueManager;
    private String articleHtml;
    private ArticleRef article;
    int currentPage;
    private String excerptId;
    BottomToolbarLayout bottomToolbar;
    private String pubId;
    private String issueId;
    /**
     * Copy of the article made for sharing; it is deleted again when copying fails or no app can
     * take the send intent.
     */
    private File sharedFile;
    private Article currentIssue;
    /**
     * Starts at 54 and is raised in onCreate to the tallest reported height among the legacy
     * toolbar buttons.
     */
    private int toolbarHeight = 54;
    /**
     * Visibility of the legacy top toolbar; toggleToolbar flips it between VISIBLE and GONE, and
     * the menu key forces GONE.
     */
    int toolbarVisibility = View.GONE;
    final Handler handler = new Handler();
    TextModeView webView = null;
    private List toolbarViews = null;
    private RelativeLayout toolbarLayout = null;
    /**
     * Posted 4 seconds after the legacy toolbar is shown; cancelled when it is hidden or the menu
     * key is pressed.
     */
    final Runnable hideToolbarTask = new IssueTextModeDelayedLoadTask(this);
    private WebViewClient webViewClient = new IssueTextModeWebViewClient(this);
    private final View.OnClickListener toolbarClickListener = new IssueTextModeToolbarClickListener(this);
    /**
     * Posted 5 seconds after the action bar is shown; each toggleToolbar call cancels any pending
     * run first.
     */
    private Runnable autoHideTask = new IssueTextModeRefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_mode);
        // The font step is read only when a session exists, because fontPreferenceKey dereferences
        // the session name; for a session named "ann" the key is "default-font-size@ann", with 0
        // as the default.
        if (SessionManager.getInstance().getCurrentSession() != null) {
            final SharedPreferences preferences = getSharedPreferences("font-preferences", MODE_PRIVATE);
            if (SessionManager.getInstance().getCurrentSession() != null) {
                fontSizeLevel = preferences.getInt(fontPreferenceKey("default-font-size"), 0);
            }
        } else {
            fontSizeLevel = 0;
        }
        webView = (TextModeView) findViewById(R.id.text_mode_web_view);
        webView.setWebViewClient(webViewClient);
        webView.setFocusable(false);
        webView.setActivity(this);
        registerForContextMenu(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without an action bar, the four toolbar buttons share one click listener.
        if (!ActionBarCompat.isActionBarAvailable()) {
            toolbarViews = Arrays.asList(new View[]{findViewById(R.id.img_toggle), findViewById(R.id.share), findViewById(R.id.bigger_font), findViewById(R.id.smaller_font)});
            final Iterator iterator = toolbarViews.iterator();
            while (iterator.hasNext()) {
                View next = (View) iterator.next();
                next.setOnClickListener(toolbarClickListener);
                if (next.getHeight() > toolbarHeight) {
                    toolbarHeight = next.getHeight();
                }
            }
            toolbarLayout = (RelativeLayout) findViewById(R.id.issue_bottom_toolbar);
            toolbarLayout.setVisibility(toolbarVisibility);
        }
        // The bottom toolbar is inflated from its ViewStub only in legacy mode, so bottomToolbar
        // and toolbarLayout stay null with an action bar. Every later use of them is guarded by
        // the same isActionBarAvailable check.
        if (!ActionBarCompat.isActionBarAvailable()) {
            ((ViewStub) findViewById(R.id.stub_text_mode_bottom_toolbar)).inflate();
            bottomToolbar = (BottomToolbarLayout) findViewById(R.id.text_mode_bottom_toolbar);
            bottomToolbar.setVisibility(View.GONE);
            bottomToolbar.setHandler(handler);
            bottomToolbar.setOnClickListener(toolbarClickListener);
            bottomToolbar.findViewById(R.id.library_button).setOnClickListener(toolbarClickListener);
            bottomToolbar.findViewById(R.id.shop_button).setOnClickListener(toolbarClickListener);
            bottomToolbar.findViewById(R.id.explore_button).setOnClickListener(toolbarClickListener);
        } else {
            // The action-bar path also posts IssueTextModeTextUpdateTask on the shared handler 5
            // seconds later.
            resourceToolbar = ActionBarCompat.wrapActionBar(this);
            if (resourceToolbar != null) {
                resourceToolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_tile));
                handler.postDelayed(new IssueTextModeTextUpdateTask(this), 5000L);
            }
        }
        // Extras are read only here; onNewIntent just replaces the stored intent, so a later
        // intent does not reload the article.
        final Bundle extras = getIntent().getExtras();
        article = ArticleRef.of(extras.getLong("article_id"));
        pubId = extras.getString("pub_id");
        issueId = extras.getString("issue_id");
        currentPage = getIntent().getIntExtra("current_page", 0);
        excerptId = extras.getString("excerpt_id");
        issueManager = LibraryManager.getInstance();
        // Library path: the cached library is tried first, and the library is refreshed only if
        // the issue is missing from it.
        if (this.excerptId == null) {
            ResourceId resourceId = new ResourceId(pubId, issueId);
            issue = issueManager.getOrLoadLibrary().getIssue(resourceId);
            if (issue == null) {
                issue = issueManager.refreshLibrary().getIssue(resourceId);
            }
        } else {
            // Excerpt path: any earlier issue is detached. Mode one takes the selected article and
            // mode three the current one. Any other mode leaves currentIssue null, so issue stays
            // null and the activity finishes below.
            if (issue != null) {
                issue.removeListener(this);
                issue = null;
            }
            if (ViewModeState.isModeOne()) {
                currentIssue = DownloadManager.getInstance().getSelectedArticle();
            } else if (ViewModeState.isModeThree()) {
                currentIssue = DownloadManager.getInstance().getCurrentArticle();
            }
            if (currentIssue != null) {
                issue = DownloadManager.getInstance().createArticleItem(this, currentIssue.getFileName(), currentIssue.getMeta().getName(), currentIssue.getMeta().getInfo().getIssueId());
            }
        }
        // The early return is needed because every step after this dereferences issue.
        if (issue == null) {
            finish();
            return;
        }
        // Listeners of this class left by earlier instances are dropped before adding this one, so
        // only this activity gets callbacks.
        issue.removeListenersOfType(getClass());
        issue.addListener(this);
        if (issue.isReadyToRender()) {
            loadArticleText();
        } else {
            issue.addListener(this);
            try {
                // When the download finishes, onDocumentReady performs the render that was skipped
                // here.
                issueManager.startIssueDownload(issue);
            } catch (ServerException e) {
                e.printStackTrace();
                // Known error codes go to ErrorReporter; any other code shows the service dialog
                // with IssueTextModeCloseDialogListener attached.
                if (ServerException.isKnownCode(e.getDetail())) {
                    ErrorReporter.report(e);
                } else {
                    new DialogFactory(this).buildServiceExceptionDialog(new IssueTextModeCloseDialogListener(this)).showIn(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!ActionBarCompat.isActionBarAvailable()) {
            // The bottom toolbar is hidden at once, without animation, each time the screen
            // returns.
            bottomToolbar.hideNow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!ActionBarCompat.isActionBarAvailable()) {
            bottomToolbar.hide();
        }

        // The font step is saved under the session-specific key, and library listeners of this
        // class are removed so a paused screen gets no library callbacks.
        if (SessionManager.getInstance().hasSession()) {
            if (SessionManager.getInstance().getCurrentSession() != null) {
                getSharedPreferences("font-preferences", MODE_PRIVATE).edit().putInt(fontPreferenceKey("default-font-size"), fontSizeLevel).commit();
            }
            final IssueManager library = issueManager.getOrLoadLibrary();
            if (library != null) {
                library.removeListenersOf(IssueTextModeActivity.class);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ActionBarCompat.isActionBarAvailable()) {
            // Both legacy toolbars are hidden on stop, so neither is left showing when the screen
            // returns.
            hideToolbar();
            bottomToolbar.hideNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Listeners of this class are removed from both the manager and the issue, since either
        // may still hold this activity.
        if (issueManager != null) {
            issueManager.removeListenersOfType(IssueTextModeActivity.class);
        }
        if (issue != null) {
            issue.removeListenersOfType(IssueTextModeActivity.class);
        }
        super.onDestroy();
    }

    public final void toggleToolbar() {
        // Cancelling first stops an earlier auto-hide from firing right after a manual toggle.
        handler.removeCallbacks(autoHideTask);
        if (ActionBarCompat.isActionBarAvailable()) {
            if (!resourceToolbar.isShowing()) {
                resourceToolbar.show();
                handler.postDelayed(autoHideTask, 5000L);
            } else {
                resourceToolbar.hide();
            }
            return;
        }
        // Legacy path: showing schedules hideToolbarTask through scheduleAutoHide, and hiding
        // cancels it.
        toolbarVisibility = ((toolbarVisibility == View.VISIBLE) ? View.GONE : View.VISIBLE);
        bottomToolbar.hideNow();
        Animation animation;
        if (toolbarVisibility == View.GONE) {
            animation = AnimationUtils.loadAnimation(this, R.anim.hide_toolbar);
            handler.removeCallbacks(hideToolbarTask);
        } else {
            animation = AnimationUtils.loadAnimation(this, R.anim.show_toolbar);
            scheduleAutoHide();
        }
        toolbarLayout.startAnimation(animation);
        toolbarLayout.setVisibility(toolbarVisibility);
    }

    final void scheduleAutoHide() {
        handler.postDelayed(hideToolbarTask, 4000L);
    }

    final void hideToolbar() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_toolbar);
        toolbarLayout.startAnimation(animation);
        toolbarVisibility = View.GONE;
        toolbarLayout.setVisibility(toolbarVisibility);
    }

    /**
     * textSize is read once before the checks, so each call moves at most one step: down goes
     * LARGEST to LARGER or LARGER to NORMAL, and up goes NORMAL to LARGER or LARGER to LARGEST.
     * Sizes below NORMAL are left unchanged.
     */
    final void changeTextSize(final String s) {
        final WebSettings settings = webView.getSettings();
        final WebSettings.TextSize textSize = settings.getTextSize();
        if (s == "down") {
            if (textSize == WebSettings.TextSize.LARGEST) {
                settings.setTextSize(WebSettings.TextSize.LARGER);
            }
            if (textSize == WebSettings.TextSize.LARGER) {
                settings.setTextSize(WebSettings.TextSize.NORMAL);
            }
        } else if (s == "up") {
            if (textSize == WebSettings.TextSize.NORMAL) {
                settings.setTextSize(WebSettings.TextSize.LARGER);
            }
            if (textSize == WebSettings.TextSize.LARGER) {
                settings.setTextSize(WebSettings.TextSize.LARGEST);
            }
        }
    }

    /**
     * fontSizeLevel is counted apart from WebSettings and clamped at 2; three presses from 0 give
     * 1, 2, 2.
     */
    final void increaseFontSize() {
        changeTextSize("up");
        if (fontSizeLevel < 2) {
            ++fontSizeLevel;
        }
    }

    final void decreaseFontSize() {
        changeTextSize("down");
        if (fontSizeLevel > 0) {
            --fontSizeLevel;
        }
    }

    /**
     * Needs a current session; for the argument "default-font-size" and a session "ann" it returns
     * "default-font-size@ann".
     */
    private static String fontPreferenceKey(final String s) {
        return s + "@" + SessionManager.getInstance().getCurrentSession().getName();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Scrolling for the issue is switched on or off by whether the new configuration is
        // landscape.
        Navigator.setScrollEnabled(issue, Navigator.isLandscape((Context) this));
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Item id 1 is the one onContextItemSelected maps to shareIssueText.
        contextMenu.add(0, 1, 0, getResources().getString(R.string.share));
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean b = true;
        switch (menuItem.getItemId()) {
            default: {
                b = super.onContextItemSelected(menuItem);
                break;
            }
            case 1: {
                shareIssueText();
                break;
            }
        }
        return b;
    }

    /**
     * Copies the article file into the issue's email directory and offers the copy through an
     * ACTION_SEND intent, with a subject and a body text. The copy is decrypted unless the branch
     * below picks a plain copy.
     */
    final void shareIssueText() {
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/xml");
        String string = "Maglane: " + issue.findSectionById(article).getTitle() + ", " + issue.getDisplayName();
        // The subject is capped at 50 characters plus "..."; a 64-character subject becomes 53
        // characters.
        if (string.length() > 50) {
            string = string.substring(0, 50) + "...";
        }
        final String resolveLocalPath = ResourcePaths.resolveLocalPath(issue, article);
        // Only the file name after the last separator is kept, so the copy sits directly in the
        // email directory.
        final String substring = resolveLocalPath.substring(resolveLocalPath.lastIndexOf(File.separatorChar) + 1);
        final String join = StoragePaths.join(com.calnovo.samsung.android.service.StoragePaths.emailDirectory(issue), substring);
        final File file = new File(resolveLocalPath);
        sharedFile = new File(join);
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(sharedFile);
            final RC4 rc4 = new RC4();
            InputStream fileInputStream = null;
            try {
            // Plain copy for unencrypted content, otherwise decrypt with a key derived from the folder path
            if (issue.hasAnnotations() && issue.getOrientation() == null) {
                fileInputStream = new FileInputStream(file);
            } else {
                rc4.setKey(resolveLocalPath.substring(0, resolveLocalPath.lastIndexOf(File.separatorChar)).getBytes());
                fileInputStream = new RC4InputStream(new FileInputStream(file), rc4);
            }
            // The copy runs in 1000-byte chunks until read returns -1, writing only the bytes
            // actually read.
            final byte[] array = new byte[1000];
            while (true) {
                final int read = fileInputStream.read(array);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(array, 0, read);
            }
            fileOutputStream.flush();
            } finally {
                // The nested finally closes the output stream even if closing the input stream
                // throws.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (FileNotFoundException ex) {
            // On any copy failure the partial file is deleted and no intent is sent.
            ex.printStackTrace();
            sharedFile.delete();
            return;
        } catch (IOException ex2) {
            ex2.printStackTrace();
            sharedFile.delete();
            return;
        }
        intent.putExtra("android.intent.extra.SUBJECT", string);
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(sharedFile));
        final StringBuffer sb = new StringBuffer();
        // The body starts with the session name, or share_msg_I when there is no session, followed
        // by the two labels around the issue's display name.
        if (SessionManager.getInstance().getCurrentSession() != null) {
            sb.append(SessionManager.getInstance().getCurrentSession().getName());
        } else {
            sb.append(getString(R.string.share_msg_I));
        }
        sb.append(" ");
        sb.append(getString(R.string.label_share_email1));
        sb.append(" ");
        sb.append(issue.getDisplayName());
        sb.append(" ");
        sb.append(getString(R.string.label_share_email2));
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        // With no app able to take the intent, a toast is shown and the copied file is removed.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.toast_no_email_client), Toast.LENGTH_LONG).show();
            if (sharedFile.exists()) {
                sharedFile.delete();
            }
        }
    }

    @Override
    public final void onIssueUpdated(DocumentPage updatedIssue) {
        // Updates are handed to App.runOnHandler together with this activity's handler.
        App.runOnHandler(updatedIssue, handler, this);
    }

    @Override
    public final void onDocumentReady(DocumentPage updatedIssue) {
        // Only readiness of the issue on screen matters; its listener is removed before rendering.
        if (DocumentPage.isSameDocument(updatedIssue, issue)) {
            issue.removeListener(this);
            loadArticleText();
        }
    }

    private void loadArticleText() {
        final TextModeLayout viewById = (TextModeLayout) findViewById(R.id.article_text);
        // Issues with annotations get a left padding taken from the html_left_space resource.
        if (issue != null && issue.hasAnnotations()) {
            viewById.setPadding(getResources().getInteger(R.integer.html_left_space), 0, 0, 0);
        }
        // Rendering registers with both the manager and the issue again, which onPause and
        // onDestroy later remove.
        issueManager.addListener((Object) this);
        issue.addListener(this);
        setTitle(issue.getDisplayName());
        articleHtml = IssueBitmapLoader.readPageContent(issue, article);
        // The trailing slash makes relative paths in the article HTML resolve inside the
        // publication root directory.
        final String string = "file://" + ResourcePaths.getPublicationRootDir(issue) + "/";
        webView.loadDataWithBaseURL(string, articleHtml, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        boolean onKeyDown;
        // Action 0 is ACTION_DOWN and key 82 is KEYCODE_MENU. The key is consumed in both toolbar
        // modes, but the toolbars change only in legacy mode.
        if (keyEvent.getAction() == 0 && n == 82) {
            toolbarVisibility = View.GONE;
            handler.removeCallbacks(hideToolbarTask);
            if (!ActionBarCompat.isActionBarAvailable()) {
                bottomToolbar.toggle();
                toolbarLayout.setVisibility(toolbarVisibility);
            }
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(n, keyEvent);
        }
        return onKeyDown;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean b = false;
        // Returning false without an action bar means no options menu appears.
        if (ActionBarCompat.isActionBarAvailable()) {
            getMenuInflater().inflate(R.menu.text_browse_mode_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean onOptionsItemSelected = true;
        switch (item.getItemId()) {
            case R.id.text_share: {
                shareIssueText();
                break;
            }
            case R.id.text_smaller_font: {
                decreaseFontSize();
                break;
            }
            case R.id.text_bigger_font: {
                increaseFontSize();
                break;
            }
            default: {
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
            }
        }
        return onOptionsItemSelected;
    }

    @Override
    protected void setActionBarFeature() {
        // Overlay mode draws the action bar over the article instead of shrinking the content
        // area.
        if (ActionBarCompat.isActionBarAvailable()) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        }
    }
}
