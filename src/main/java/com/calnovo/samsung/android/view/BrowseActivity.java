/*
 * Runs the page-browsing screen for one issue. It builds either action-bar chrome or inflated
 * toolbar stubs, loads the issue chosen by the subclass's parseIntent, and builds a thumbnail
 * cache and gallery strip that it hands with the issue to the SmartSurfaceView. The lifecycle
 * callbacks come in pairs: onResume registers the two error receivers, adds issue listeners and
 * resumes the surface, onPause undoes those steps, and onDestroy drops the log-out receiver, the
 * cache and the library listeners. Model and library callbacks are mostly queued on the shared
 * handler, which also runs the delayed tasks that hide page numbers, the text-mode button and the
 * toolbar. Toolbar state lives in toolbarVisibility, which showToolbar and hideToolbar set before
 * they touch any view.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.library.CompletionListener;
import com.calnovo.samsung.android.library.IssueChangeListener;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.ContentKind;
import com.calnovo.samsung.android.model.ContentListener;
import com.calnovo.samsung.android.model.ContentRef;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.FrameListener;
import com.calnovo.samsung.android.model.IssueEntry;
import com.calnovo.samsung.android.model.PageChangeListener;
import com.calnovo.samsung.android.model.PageKey;
import com.calnovo.samsung.android.model.ThumbnailRef;
import com.calnovo.samsung.android.modules.bitmaploader.PdfBitmapLoader;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.resources.files.ActionBarCompat;
import com.calnovo.samsung.android.resources.files.ActionBarWrapper;
import com.calnovo.samsung.android.util.BitmapCache;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.HelpButtonClickListener;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;
import com.calnovo.samsung.android.view.dialogs.TooltipType;
import com.calnovo.samsung.android.view.dialogs.CalnovoDialog;
import com.calnovo.samsung.android.view.issue.SmartSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses supply parseIntent and setupToolbars. setupToolbars runs only when no action bar
 * exists, and it runs before clickListener is attached to the inflated bottom-toolbar buttons, so
 * whatever listener it leaves in that field is the one they receive.
 */
public abstract class BrowseActivity extends IssueReadBaseActivity implements IssueChangeListener, com.calnovo.samsung.android.library.CompletionListener, com.calnovo.samsung.android.model.PageChangeListener, com.calnovo.samsung.android.model.FrameListener, com.calnovo.samsung.android.model.ContentListener, com.calnovo.samsung.android.model.Callback {
    private static final String TAG = BrowseActivity.class.getSimpleName();
    /**
     * Read and set by both error receivers. This class never clears the flag, so at most one error
     * dialog appears per activity instance.
     */
    boolean errorDialogShown;
    BottomToolbarLayout issueBottomToolbar;
    /**
     * onCreate and onStart set this to the activity, and onDestroy sets it back to null. onCreate
     * skips its entire body while the field is non-null.
     */
    BrowseActivity activeActivity = null;
    private BrowseFinishReceiver logOutReceiver = null;
    private BrowseActivity$TimeOutExceptionReceiver timeOutReceiver = null;
    private BrowseActivity$OutOfMemoryErrorReceiver outOfMemoryReceiver = null;
    private boolean galleryEnabled;
    protected String pubIdKey = "pub_id";
    protected String issueIdKey = "issue_id";
    private boolean restoredState = false;
    private SmartSurfaceView surfaceView = null;
    private final String readerName = "Samsung Preloaded Reader";
    TextView pageNumberLeft = null;
    TextView pageNumberRight = null;
    private Button tocArticlesButton = null;
    private Button textModeButton = null;
    Button textModeSingle = null;
    private ProgressBar progressBar = null;
    private FrameLayout progressPopup = null;
    private TextView progressPercent = null;
    private TextView progressBackground = null;
    private BitmapCache thumbnailCache = null;
    private Gallery thumbnailGallery = null;
    private ActionBarWrapper topBarDecor = null;
    BottomToolbarLayout toolbar = null;
    private BottomToolbarLayout titleBar = null;
    private TextView titleBarText = null;
    private Button textModeBottom = null;
    private Animation toolbarAnimation = null;
    /**
     * Holds View.GONE (8) or View.VISIBLE (0). It starts as GONE, and onCreate applies that value
     * to the inflated bars.
     */
    private int toolbarVisibility = 8;
    BrowseThumbnailAdapter thumbnailAdapter = null;
    private boolean needsRepopulate = false;
    private int displayHeight = 0;
    private boolean tipsEnabled = true;
    /**
     * Static, so it counts fresh (non-restored) creations across every instance in the process. It
     * starts at -1, so the first increment yields 0, which passes the modulo-3 tip check.
     */
    private static int launchCount = -1;
    private final int tipInterval = 3;
    LibraryManager controller = null;
    /**
     * Receives the message codes sent by onDocumentReady and onComplete. The Runnable fields below
     * are posted to this handler with delays and removed from it again.
     */
    Handler handler = new BrowseMessageHandler(this);
    final Runnable hideToolbarTask = new BrowseUpdateRunnable(this);
    private final Runnable hideTextModeTask = new BrowseToolbarHideRunnable(this);
    private final Runnable hidePageNumbersTask = new BrowseToolbarAnimRunnable(this);
    private final Runnable showPageTipTask = new BrowseInitRunnable(this);
    private final Runnable refreshTask = new BrowsePageUpdateRunnable(this);
    View.OnClickListener clickListener = null;
    private final BrowseMenuRefreshRunnable textModeRefreshRunnable = new BrowseMenuRefreshRunnable(this);
    /**
     * Pixel size of a page thumbnail, decoded for bounds only, or null while none has been
     * measured. For annotated issues, updatePageNumbers needs both values positive before it
     * places any label.
     */
    private Integer imageHeight = null;
    private Integer imageWidth = null;

    /**
     * Must set the inherited issue field. handleIntent finishes the activity when issue is still
     * null afterwards.
     */
    abstract void parseIntent(Intent intent);

    /**
     * Called from onCreate only on the no-action-bar path, before the bottom toolbar stub is
     * inflated.
     */
    protected abstract void setupToolbars();

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        if (this.activeActivity == null) {
            super.onCreate(bundle);
            // A non-null bundle marks a restore. In that case the toolbar starts hidden and the
            // page tip is not scheduled.
            this.restoredState = bundle != null;
            if (!SessionManager.isSleepModeEnabled()) {
                // Keep the screen on while reading.
                getWindow().addFlags(128);
            }
            // Registered once here and unregistered in onDestroy, so a log-out broadcast reaches
            // the activity for its whole lifetime, not just while it is resumed.
            this.logOutReceiver = new BrowseFinishReceiver(this);
            registerReceiver(this.logOutReceiver, new IntentFilter("com.calnovo.samsung.android.user.LOG_OUT"));
            // The resource string is parsed as a boolean. The no-action-bar branch below overrides
            // it with false, so the thumbnail gallery exists only with an action bar.
            this.galleryEnabled = new Boolean(getString(R.bool.enable_gallery));
            if (!ActionBarCompat.isActionBarAvailable()) {
                // No action bar: go fullscreen without a title.
                getWindow().setFlags(1024, 1024);
                requestWindowFeature(1);
                this.galleryEnabled = false;
            }
            setContentView(R.layout.browse_mode);
            this.activeActivity = this;
            // The receivers are created once here but registered only in onResume and unregistered
            // in onPause, so error dialogs appear only while the screen is in the foreground.
            this.timeOutReceiver = new BrowseActivity$TimeOutExceptionReceiver(this, this.activeActivity);
            this.outOfMemoryReceiver = new BrowseActivity$OutOfMemoryErrorReceiver(this, this.activeActivity);
            this.surfaceView = (SmartSurfaceView) findViewById(R.id.surface_view);
            this.surfaceView.attachLayout((FrameLayout) findViewById(R.id.view_group));
            if (ActionBarCompat.isActionBarAvailable()) {
                this.topBarDecor = ActionBarCompat.wrapActionBar(this);
                if (this.topBarDecor != null) {
                    this.topBarDecor.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbar_tile));
                }
            } else {
                setupToolbars();
                // A ViewStub can be inflated only once. That is safe here because this branch runs
                // once per instance.
                this.issueBottomToolbar = (BottomToolbarLayout) ((ViewStub) findViewById(R.id.stub_issue_bottom_toolbar)).inflate().findViewById(R.id.issue_bottom_toolbar);
                this.issueBottomToolbar.setVisibility(this.toolbarVisibility);
                this.issueBottomToolbar.setOnClickListener(this.clickListener);
                this.textModeButton = (Button) this.issueBottomToolbar.findViewById(R.id.text_mode);
                this.textModeButton.setOnClickListener(this.clickListener);
                Button button = (Button) this.issueBottomToolbar.findViewById(R.id.toc_thumbnails);
                this.tocArticlesButton = (Button) this.issueBottomToolbar.findViewById(R.id.toc_articles);
                // Excerpt and preview screens get no table-of-contents or thumbnail buttons, so
                // these buttons also receive no click listener.
                if ((this instanceof ExcerptBrowseActivity) || (this instanceof PreviewBrowseActivity)) {
                    this.tocArticlesButton.setVisibility(8);
                    button.setVisibility(8);
                } else {
                    button.setOnClickListener(this.clickListener);
                    this.tocArticlesButton.setOnClickListener(this.clickListener);
                }
                this.titleBar = (BottomToolbarLayout) ((ViewStub) findViewById(R.id.stub_browse_title_bar)).inflate().findViewById(R.id.browse_title_bar);
                this.titleBar.setVisibility(this.toolbarVisibility);
                this.surfaceView.setSavedPage(this.titleBar.getHeight());
            }
            this.pageNumberLeft = (TextView) findViewById(R.id.page_number_left);
            this.pageNumberRight = (TextView) findViewById(R.id.page_number_right);
            this.titleBarText = (TextView) findViewById(R.id.title_bar_text);
            this.textModeSingle = (Button) findViewById(R.id.text_mode_single);
            this.textModeBottom = (Button) findViewById(R.id.text_mode_bottom);
            // Refreshed in onConfigurationChanged, because rotation changes the display height.
            this.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
            this.progressBar = (ProgressBar) findViewById(R.id.rectangleProgressBar);
            this.progressPopup = (FrameLayout) findViewById(R.id.progress_popup);
            this.progressPercent = (TextView) findViewById(R.id.progressbar_percent);
            this.progressBackground = (TextView) findViewById(R.id.progressbar_background);
            if (this.galleryEnabled) {
                this.thumbnailGallery = (Gallery) findViewById(R.id.page_thumbnails);
                // Tints the strip when the app's reader name equals the same string held in
                // readerName.
                if (((App) App.getAppContext()).getReaderName(true).equals("Samsung Preloaded Reader")) {
                    findViewById(R.id.page_thumbnails).setBackgroundResource(R.color.samsung_thumbnail_background);
                }
            }
            // On a fresh launch with the gallery, the bars start visible (and may auto-hide
            // later). After a restore, or without a gallery, they are hidden immediately with no
            // animation.
            if (!this.restoredState && this.galleryEnabled) {
                showToolbar(false);
            } else {
                hideToolbar(false);
            }
            this.controller = LibraryManager.getInstance();
            // The library manager is a shared singleton. This activity becomes its view listener
            // until onDestroy clears the listener.
            this.controller.setViewListener(this);
            onRefresh();
            if (!this.restoredState) {
                // Worked example: launches one to four move the count through 0, 1, 2 and 3, so
                // the tip is posted one second after the first launch and again after the fourth.
                launchCount++;
                // Show the page tip on every third fresh launch.
                if (this.tipsEnabled && TooltipPreferences.isTooltipEnabled(TooltipType.PAGE_TIP) && launchCount % 3 == 0) {
                    this.handler.postDelayed(this.showPageTipTask, 1000L);
                }
            }
            // handleIntent can call finish() or start a background fetch. The check below then
            // decides whether this creation continues.
            handleIntent(getIntent());
            // When the issue is null or cannot be rendered yet, control falls through to finish()
            // below.
            if (this.issue != null && this.issue.isReadyToRender()) {
                if (this.issue.isSelected()) {
                    this.issue.setSelected(false);
                }
                if (this.issue.isReadyToRender()) {
                    // Measures a page once up front, so page numbers can be placed without waiting
                    // for onContentReady.
                    readPageDimensions();
                    if (!ActionBarCompat.isActionBarAvailable()) {
                        this.toolbar.hideNow();
                    }
                    // handleIntent has just populated the thumbnails, so the first onResume must
                    // not rebuild them. onResume sets the flag to true afterwards, so later
                    // resumes do rebuild.
                    this.needsRepopulate = false;
                    return;
                }
                return;
            }
            finish();
        }
    }

    /**
     * Takes one of three paths: no issue means finish, a renderable issue gets its thumbnails
     * built now, and any other issue is downloaded in the background with a listener attached.
     */
    private void handleIntent(Intent intent) {
        parseIntent(intent);
        if (this.issue == null) {
            finish();
        } else if (this.issue.isReadyToRender()) {
            populateThumbnails();
        } else {
            this.issue.addListener(new BrowseDownloadListener(this, this.issue));
            Thread thread = new BrowseFetchThread(this);
            // Thread.MIN_PRIORITY, so the fetch yields to the UI thread.
            thread.setPriority(1);
            thread.start();
        }
    }

    /**
     * Rebuilds everything derived from the page list: keys, cache, gallery adapter and the
     * surface's document. It can run again on resume or refresh, so it disposes of the previous
     * cache before building a new one.
     */
    protected final void populateThumbnails() {
        this.issue.checkAndSetDownloadStatus();
        ArrayList arrayList = new ArrayList();
        String.format("== About to start populating thumbnails for mModel=%s", this.issue);
        // Creates one key per index from 0 up to but not including getLastPageIndex(). A value of
        // 4, for example, gives keys 0 to 3.
        for (int i = 0; i < this.issue.getLastPageIndex(); i++) {
            arrayList.add(new PageKey(i, this.issue.getLinkAt(i)));
        }
        // Cache capacity is 20 thumbnails with the gallery strip and 6 without it.
        int i2 = this.galleryEnabled ? 20 : 6;
        if (App.isThumbnailCacheEnabled()) {
            // The old cache is cleared and its executor shut down before the new cache replaces
            // it. When caching is disabled, no cache is built, and the surface below receives
            // whatever the field already holds.
            if (this.thumbnailCache != null) {
                this.thumbnailCache.clear();
                this.thumbnailCache.shutdownExecutor();
                this.thumbnailCache = null;
            }
            this.thumbnailCache = new BitmapCache(this.issue, arrayList, new BitmapFactory.Options(), i2);
        }
        if (this.galleryEnabled && App.isThumbnailCacheEnabled()) {
            this.thumbnailAdapter = new BrowseThumbnailAdapter(this, arrayList, this.issue, this.thumbnailCache);
            this.thumbnailGallery.setAdapter(this.thumbnailAdapter);
            this.thumbnailGallery.setOnItemClickListener(new ArticleItemClickListener(this.thumbnailAdapter));
            this.thumbnailGallery.setOnTouchListener(new BrowseTouchListener(this));
            // Right-to-left strips are mirrored (see onPageSelected), so page 0 sits at the last
            // gallery position and is selected first.
            if (this.issue.isRightToLeft()) {
                this.thumbnailGallery.setSelection(this.issue.getLastPageIndex() - 1);
            }
        }
        // The surface must receive the document and cache before its listeners are notified, so
        // that the notification renders the new pages.
        this.surfaceView.setDocument(this.issue, this.thumbnailCache);
        this.issue.notifyListenersOfType(SmartSurfaceView.class);
    }

    /** Redraws the thumbnail strip; there may be no strip adapter yet. */
    final void refreshThumbnails() {
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter.notifyDataSetChanged();
        }
    }

    /** Rebuilds the pages from the issue's resources. */
    final void refreshPages() {
        populateThumbnails();
    }

    /**
     * Walks the page list and decodes bounds only (inJustDecodeBounds fills outWidth and outHeight
     * without allocating pixels) for pages of type "regular" or "anchor". It keeps the first size
     * where both dimensions are positive.
     */
    private void readPageDimensions() {
        this.imageHeight = 0;
        this.imageWidth = 0;
        for (IssueEntry issueEntry : (java.util.List<IssueEntry>) this.issue.getPageList()) {
            if (issueEntry.getCoverPath().equals("regular") || issueEntry.getCoverPath().equals("anchor")) {
                ThumbnailRef of = ThumbnailRef.of(issueEntry.getPageCount());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // For annotated issues, the PDF loader is flagged before the decode and again
                // after an unsuccessful scan.
                if (this.issue.hasAnnotations()) {
                    PdfBitmapLoader.setPendingBounds(true);
                }
                IssueBitmapLoader.loadThumbnail(this.issue, of, options);
                this.imageHeight = Integer.valueOf(options.outHeight);
                this.imageWidth = Integer.valueOf(options.outWidth);
                // A 0x0 result, for example from a page whose thumbnail cannot be decoded yet,
                // moves on to the next candidate page instead of ending the scan.
                if (this.imageHeight.intValue() > 0 && this.imageWidth.intValue() > 0) {
                    return;
                }
            }
        }
        // Resets to null so that onContentReady fills in the size when a thumbnail arrives, and
        // updatePageNumbers tries again.
        this.imageHeight = null;
        this.imageWidth = null;
        if (this.issue.hasAnnotations()) {
            PdfBitmapLoader.setPendingBounds(true);
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        this.activeActivity = this;
        super.onStart();
        Navigator.cancelNotification();
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // False only right after onCreate has populated the thumbnails. Every later resume
        // rebuilds them.
        if (this.needsRepopulate) {
            populateThumbnails();
        }
        this.needsRepopulate = true;
        // The actions are bare strings, so a sender must broadcast exactly "TimeOutException" or
        // "OutOfMemoryError" for these receivers to match.
        IntentFilter timeOutFilter = new IntentFilter();
        timeOutFilter.addAction("TimeOutException");
        registerReceiver(this.timeOutReceiver, timeOutFilter);
        IntentFilter outOfMemoryFilter = new IntentFilter();
        outOfMemoryFilter.addAction("OutOfMemoryError");
        registerReceiver(this.outOfMemoryReceiver, outOfMemoryFilter);
        // The activity listener is removed in onStop, and the surface listener is removed in
        // onPause.
        this.issue.addListener(this);
        this.issue.addListener(this.surfaceView);
        // Resumes the GL render thread that surfaceView.onPause pauses.
        this.surfaceView.onResume();
        // The adapter's loader executor runs only between onResume and onPause.
        if (this.galleryEnabled && this.thumbnailGallery != null && this.thumbnailGallery.getAdapter() != null) {
            ((BrowseThumbnailAdapter) this.thumbnailGallery.getAdapter()).startExecutor();
        }
        // Re-applies the current page, then restarts the auto-hide timers and refreshes the
        // download progress.
        updateReadingPosition();
        scheduleUiHide();
        if (this.issue.isReadyToRender()) {
            updateProgress();
        }
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Releases the PDF renderer on every pause. Rendering state is not kept across
        // backgrounding.
        PdfBitmapLoader.releaseRenderer();
        this.handler.removeCallbacks(this.showPageTipTask);
        // Must match the registrations in onResume. Unregistering a receiver that was never
        // registered throws, so the two methods must stay paired.
        unregisterReceiver(this.timeOutReceiver);
        unregisterReceiver(this.outOfMemoryReceiver);
        hidePageNumbers();
        hideToolbarIfShown();
        if (!ActionBarCompat.isActionBarAvailable()) {
            this.toolbar.hide();
        }
        // Lets the library record the issue's state, such as its current page, whenever the screen
        // leaves the foreground.
        this.controller.notifyIssueUpdated(this.issue);
        if (this.galleryEnabled && this.thumbnailGallery != null && this.thumbnailGallery.getAdapter() != null) {
            ((BrowseThumbnailAdapter) this.thumbnailGallery.getAdapter()).stopExecutor();
        }
        this.issue.removeListener(this.surfaceView);
        // Pauses the surface's render thread. It is resumed in onResume.
        this.surfaceView.onPause();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        this.issue.removeListener(this);
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        // Drops a page tip still pending from onCreate, so it cannot fire on a destroyed activity.
        this.handler.removeCallbacks(this.showPageTipTask);
        unregisterReceiver(this.logOutReceiver);
        super.onDestroy();
        // The library state is saved only for an issue that is not an excerpt (no source URL).
        // Otherwise the library and its listeners are left as they are.
        if (this.controller != null && (this.issue == null || this.issue.getSourceUrl() == null)) {
            this.controller.removeListenersOfType(BrowseActivity.class);
            if (this.controller.getLibrary() != null) {
                this.controller.saveLibraryState();
            }
        }
        if (this.issue != null) {
            this.issue.removeListenersOfType(BrowseActivity.class);
            // Detaches every remaining content listener from the issue, not only this activity, so
            // the surface and thumbnails stop receiving its events.
            this.issue.removeListenersOfType(com.calnovo.samsung.android.model.ContentListener.class);
        }
        if (this.thumbnailCache != null) {
            this.thumbnailCache.release();
            this.thumbnailCache = null;
        }
        if (this.surfaceView != null) {
            this.surfaceView.clearOverlay();
        }
        // The adapter is detached only when the gallery is in use, since no adapter exists
        // otherwise.
        if (this.galleryEnabled && this.thumbnailGallery != null && this.thumbnailGallery.getAdapter() != null) {
            this.thumbnailAdapter = null;
            this.thumbnailGallery.setAdapter(null);
        }
        this.timeOutReceiver = null;
        this.outOfMemoryReceiver = null;
        if (this.controller != null) {
            this.controller.setViewListener(null);
        }
        this.activeActivity = null;
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent() calls see the new one. The issue is
        // then re-parsed and reloaded through the same handleIntent paths as onCreate.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rotation changes the height, the layout of page labels and the landscape test in
        // updateReadingPosition, so labels are hidden and the page is re-applied.
        this.displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        this.surfaceView.onConfigurationChanged(configuration);
        hidePageNumbers();
        updateReadingPosition();
    }

    @Override // android.app.Activity
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown when there is no action bar. Only the
        // action-bar path calls the parent method and returns true.
        boolean z = false;
        if (ActionBarCompat.isActionBarAvailable()) {
            super.onPrepareOptionsMenu(menu);
            z = true;
        }
        return z;
    }

    /**
     * Cancels the pending hide tasks before hiding the views, so they do not fire later and touch
     * views that are already hidden.
     */
    final void hidePageNumbers() {
        this.handler.removeCallbacks(this.hideTextModeTask);
        if (this.textModeSingle != null) {
            this.textModeSingle.setVisibility(8);
        }
        this.handler.removeCallbacks(this.hidePageNumbersTask);
        this.pageNumberLeft.setVisibility(8);
        this.pageNumberRight.setVisibility(8);
    }

    /**
     * Re-applies the issue's current page. Scrolling is enabled only in landscape. In portrait, a
     * right-to-left double-page issue steps back one index, so current index 5 becomes page 4.
     */
    private void updateReadingPosition() {
        int currentIndex = this.issue.getCurrentIndex();
        if (this.issue.isRightToLeft() && !Navigator.isLandscape((Context) this) && this.issue.isDoublePage()) {
            currentIndex--;
        }
        Navigator.setScrollEnabled(this.issue, Navigator.isLandscape((Context) this));
        Navigator.goToPage(this.issue, currentIndex, true);
        Navigator.resetView(this.issue);
    }

    /**
     * Without an action bar, the title goes into the custom title bar. The contents button is
     * enabled only while pages are still awaited or page info exists, and excerpt and preview
     * screens leave it alone.
     */
    final void updateTitleAndMode() {
        if (!ActionBarCompat.isActionBarAvailable()) {
            this.titleBarText.setText(this.issue.getDisplayName());
        } else {
            setTitle(this.issue.getDisplayName());
        }
        if (this.textModeSingle != null) {
            this.textModeSingle.setOnClickListener(new BrowseTextModeClickListener(this));
        }
        boolean z = this.issue.isAwaitingPages() || this.issue.getPageInfo() != null;
        if (this.tocArticlesButton != null && !(this instanceof ExcerptBrowseActivity) && !(this instanceof PreviewBrowseActivity)) {
            this.tocArticlesButton.setEnabled(z);
        }
    }

    /**
     * Restarts the UI timers after any page or content change. A refresh runs in 500 ms, page
     * numbers hide after 7 s and the gallery toolbar hides after 5 s if it is showing. Removing
     * each hide task before reposting keeps a single pending copy.
     */
    private void scheduleUiHide() {
        this.handler.postDelayed(this.refreshTask, 500L);
        this.handler.removeCallbacks(this.hidePageNumbersTask);
        this.handler.postDelayed(this.hidePageNumbersTask, 7000L);
        this.handler.removeCallbacks(this.hideToolbarTask);
        updateTextModeButtons();
        if (this.galleryEnabled && this.toolbarVisibility == 0) {
            this.handler.postDelayed(this.hideToolbarTask, 5000L);
        }
    }

    /**
     * Places the page labels for index i over the rendered page, offset 13 px inward from the
     * surface's page corner. Worked example, landscape left-to-right with i = 2 and i2 = 10: the
     * left label shows page 2 and the right label shows page 3.
     */
    final void updatePageNumbers(int i, int i2) {
        // Annotated issues need a measured page size before offsets can be computed. Without one,
        // this call measures and returns, so the labels appear on the next call.
        if (this.issue.hasAnnotations() && (this.imageWidth == null || this.imageHeight == null || this.imageWidth.intValue() <= 0 || this.imageHeight.intValue() <= 0)) {
            readPageDimensions();
            return;
        }
        // Both labels are hidden first. Each branch then shows only the labels it sets.
        this.pageNumberLeft.setVisibility(8);
        this.pageNumberRight.setVisibility(8);
        boolean isRightToLeft = this.issue.isRightToLeft();
        // In portrait, and in landscape right-to-left when i is at least i2, the single label goes
        // on the right. Otherwise, in landscape it goes on the left. Index 0 of a left-to-right
        // issue gets no label here.
        if (i > 0 || isRightToLeft) {
            if (!Navigator.isLandscape((Context) this) || (isRightToLeft && i >= i2)) {
                this.pageNumberRight.setVisibility(0);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.pageNumberRight.getLayoutParams();
                marginLayoutParams.setMargins(0, this.surfaceView.getOffsetY(i, this.imageHeight, this.imageWidth) + 13, this.surfaceView.getOffsetX(i, this.imageWidth, this.imageHeight) + 13, 0);
                this.pageNumberRight.setLayoutParams(marginLayoutParams);
                this.pageNumberRight.setText(this.issue.getPageAt(i).getPubId());
            } else {
                this.pageNumberLeft.setVisibility(0);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.pageNumberLeft.getLayoutParams();
                marginLayoutParams2.setMargins(this.surfaceView.getOffsetX(i, this.imageWidth, this.imageHeight) + 13, this.surfaceView.getOffsetY(i, this.imageHeight, this.imageWidth) + 13, 0, 0);
                this.pageNumberLeft.setLayoutParams(marginLayoutParams2);
                this.pageNumberLeft.setText(this.issue.getPageAt(i).getPubId());
            }
        }
        // Continues only in landscape, for left-to-right with i up to i2 - 1, or for right-to-left
        // with i above 0.
        if (!Navigator.isLandscape((Context) this) || ((i > i2 - 1 || isRightToLeft) && (i <= 0 || !isRightToLeft))) {
            return;
        }
        this.pageNumberRight.setVisibility(0);
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) this.pageNumberRight.getLayoutParams();
        marginLayoutParams3.setMargins(0, this.surfaceView.getOffsetY(i, this.imageHeight, this.imageWidth) + 13, this.surfaceView.getOffsetX(i, this.imageWidth, this.imageHeight) + 13, 0);
        this.pageNumberRight.setLayoutParams(marginLayoutParams3);
        // Right-to-left shows the previous page (i - 1) as the facing page; left-to-right shows
        // the next page (i + 1).
        if (isRightToLeft) {
            this.pageNumberRight.setText(this.issue.getPageAt(i - 1).getPubId());
        } else {
            this.pageNumberRight.setText(this.issue.getPageAt(i + 1).getPubId());
        }
    }

    /**
     * Shows one of the rotating page-tip layouts, chosen by a counter stored in preferences.
     * Excerpt and preview screens never show it.
     */
    final void showPageTip() {
        if ((this instanceof ExcerptBrowseActivity) || (this instanceof PreviewBrowseActivity)) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.calnovo.samsung.android.tooltips", 0);
        int i = sharedPreferences.getInt("page-tip-index", 0);
        // Looks up the layout named "page_tip" followed by the stored index at run time. The index
        // alternates between 0 and 1.
        int identifier = getResources().getIdentifier("com.calnovo.samsung.android:layout/page_tip" + i, null, null);
        DialogFactory dialogFactory = new DialogFactory(this);
        CalnovoDialog buildLearnMoreTipDialog = dialogFactory.buildLearnMoreTipDialog(TooltipType.PAGE_TIP, R.string.dialog_tip_title, identifier, R.string.learn_more, new HelpButtonClickListener(dialogFactory));
        // The counter advances only when the dialog is actually shown, so a tip skipped while
        // paused is offered again next time. commit() writes synchronously.
        if (!isPaused()) {
            buildLearnMoreTipDialog.showIn(this);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putInt("page-tip-index", (i + 1) % 2);
            edit.commit();
        }
    }

    private void hideToolbarIfShown() {
        if (this.toolbarVisibility == 0) {
            hideToolbar(true);
        }
    }

    @Override // android.app.Activity
    public boolean onMenuOpened(int i, Menu menu) {
        // When the wrapped action bar is hidden, the menu key first reveals it and consumes the
        // event instead of opening the menu.
        if (this.topBarDecor != null && !this.topBarDecor.isShowing()) {
            this.topBarDecor.show();
            return true;
        }
        return super.onMenuOpened(i, menu);
    }

    /**
     * Closes the bottom toolbar if it is on screen, cancels the pending auto-hide, then flips the
     * main bars through toggleToolbar.
     */
    public final void hideBottomBar() {
        if (this.toolbar != null && this.toolbar.isShown()) {
            this.toolbar.toggle();
        }
        this.handler.removeCallbacks(this.hideToolbarTask);
        toggleToolbar(true);
    }

    @Override // com.calnovo.samsung.android.model.Callback
    public final void onDocumentReady(DocumentPage documentPage) {
        // Ignores documents other than the one being browsed, and passes the event to the handler
        // as message 51.
        if (DocumentPage.isSameDocument(documentPage, this.issue)) {
            this.handler.sendEmptyMessage(51);
        }
    }

    @Override // com.calnovo.samsung.android.model.FrameListener
    public void onPageSelected(int i, boolean z) {
        // Clamps the page index to the last valid position and mirrors it for right-to-left
        // strips. With lastPageIndex 10, i = 12 becomes 9 (0 if right-to-left), and i = 3
        // right-to-left selects position 6.
        int lastPageIndex = this.issue.getLastPageIndex();
        int i2 = i >= lastPageIndex ? lastPageIndex - 1 : i;
        int i3 = this.issue.isRightToLeft() ? (lastPageIndex - 1) - i2 : i2;
        if (this.thumbnailGallery != null) {
            this.thumbnailGallery.setSelection(i3);
        }
        scheduleUiHide();
    }

    @Override // com.calnovo.samsung.android.model.FrameListener
    public final void onFrame(float f, float f2, float f3) {
    }

    @Override // com.calnovo.samsung.android.model.Callback
    public final void onRefresh() {
        // Queued on the handler rather than run inline, so callers on any thread can trigger a
        // refresh.
        this.handler.post(new BrowseRefreshRunnable(this));
    }

    /**
     * Updates the download bar and popup. It does nothing without an issue, or while paused or
     * finishing. A progress of 0.374 becomes 37 percent.
     */
    protected final void updateProgress() {
        if (this.issue == null || isPaused() || isFinishing()) {
            return;
        }
        if (this.progressBar != null) {
            int progress = (int) (this.issue.getProgress() * 100.0d);
            // On carrier-restricted devices without Wi-Fi, progress is drawn as the primary bar.
            // Otherwise it is drawn as the secondary bar and the primary bar is zeroed.
            if (DeviceInfo.isCarrierRestricted() && !NetworkUtil.isWifiConnected()) {
                this.progressBar.setProgress(progress);
                this.progressBar.setSecondaryProgress(0);
            } else {
                this.progressBar.setProgress(0);
                this.progressBar.setSecondaryProgress(progress);
            }
        }
        if (this.progressPopup != null) {
            // Posted to the gallery panel so the popup is positioned after layout, when its
            // measured widths exist.
            findViewById(R.id.gallery_panel).post(new ProgressPopupRunnable(this));
        }
        // A finished download hides the bar, its background and the popup. Anything else shows all
        // three.
        if (this.issue.isDownloaded()) {
            this.progressBar.setVisibility(8);
            this.progressBackground.setVisibility(8);
            setProgressPopupVisibility(8);
            return;
        }
        this.progressBar.setVisibility(0);
        this.progressBackground.setVisibility(0);
        setProgressPopupVisibility(0);
    }

    /**
     * The popup exists only in the action-bar layout, so without an action bar this call does
     * nothing.
     */
    private void setProgressPopupVisibility(int i) {
        if (ActionBarCompat.isActionBarAvailable() && this.progressPopup != null) {
            this.progressPopup.setVisibility(i);
        }
    }

    /**
     * Slides the popup along the strip in proportion to progress. The integer arithmetic
     * multiplies before dividing: a 600 px strip, an 80 px popup and 0.5 progress give a margin of
     * 520 * 50 / 100 = 260 and the text "50%".
     */
    protected final void positionProgressPopup() {
        if (this.progressPopup != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressPopup.getLayoutParams();
            layoutParams.leftMargin = ((this.thumbnailGallery.getMeasuredWidth() - this.progressPopup.getMeasuredWidth()) * ((int) (this.issue.getProgress() * 100.0d))) / 100;
            this.progressPopup.setLayoutParams(layoutParams);
            if (this.progressPercent != null) {
                this.progressPercent.setText(String.format("%d", Integer.valueOf((int) (this.issue.getProgress() * 100.0d))) + "%");
            }
        }
    }

    @Override // com.calnovo.samsung.android.model.ContentListener
    public final void onContentReady(ContentRef contentRef) {
        // A newly arrived external resource restarts the UI timers, for example so the text-mode
        // buttons update.
        if (contentRef.getKind().equals(ContentKind.EXTERNAL_RESOURCE)) {
            scheduleUiHide();
        }
        // Fills in the page size from the first matching thumbnail if readPageDimensions found
        // none. The thumbnail must match a "regular" or "anchor" entry whose getPageCount equals
        // its page index. Only the first match is decoded, and its size is stored even if zero.
        if (contentRef.getKind().equals(ContentKind.THUMBNAIL) && this.imageHeight == null && this.imageWidth == null) {
            ThumbnailRef thumbnailRef = (ThumbnailRef) contentRef;
            Iterator<IssueEntry> it = this.issue.getPageList().iterator();
            while (true) {
                if (it.hasNext()) {
                    IssueEntry next = it.next();
                    if (next.getPageCount() == thumbnailRef.getPageIndex() && (next.getCoverPath().equals("regular") || next.getCoverPath().equals("anchor"))) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        IssueBitmapLoader.loadThumbnail(this.issue, thumbnailRef, options);
                        this.imageHeight = Integer.valueOf(options.outHeight);
                        this.imageWidth = Integer.valueOf(options.outWidth);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override // com.calnovo.samsung.android.library.IssueChangeListener
    public final void onIssueUpdated(DocumentPage documentPage) {
        // Hands the update to App.runOnHandler with this activity's handler, rather than handling
        // it on the caller's thread.
        App.runOnHandler(documentPage, this.handler, this);
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // The warning appears only while the library has downloads in progress. The progress bar
        // is then refreshed for issues that are still downloading.
        if (this.controller.hasActiveDownloads()) {
            new DialogFactory(this).buildLibraryWarningDialog(R.string.dialog_browse_mode_no_connectivity_warning).showIn(this);
        }
        if (!this.issue.isDownloaded()) {
            updateProgress();
        }
    }

    @Override
    public void onWifiConnectionLost() {
        super.onWifiConnectionLost();
        // The Wi-Fi warning is limited to issues without a source URL.
        if (this.controller.hasActiveDownloads() && this.issue != null && this.issue.getSourceUrl() == null) {
            new DialogFactory(this).buildLibraryWarningDialog(R.string.dialog_download_carrier_restricted_wifi_lost_msg).showIn(this);
        }
        if (!this.issue.isDownloaded() && NetworkUtil.isWifiConnected()) {
            updateProgress();
        }
    }

    @Override
    public void onConnectionReestablished() {
        super.onConnectionReestablished();
        // A reconnect only refreshes progress, and only for an issue that is still downloading.
        if (!this.issue.isDownloaded()) {
            updateProgress();
        }
    }

    @Override // com.calnovo.samsung.android.model.FrameListener
    public final void onFrameDone(float f, float f2, float f3) {
    }

    @Override
    protected void setActionBarFeature() {
        if (ActionBarCompat.isActionBarAvailable()) {
            // Window.FEATURE_ACTION_BAR_OVERLAY, so the page content extends under the action bar
            // when it is shown.
            requestWindowFeature(9);
        }
    }

    @Override // com.calnovo.samsung.android.library.CompletionListener
    public final void onComplete() {
        // Signals completion to the handler as message code 1.
        this.handler.sendMessage(this.handler.obtainMessage(1));
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // android.R.id.home: the up button closes the screen, then lets the parent class see
            // the item as well.
            case 16908332:
                finish();
                return super.onOptionsItemSelected(menuItem);
            case R.id.text_mode:
                // Opens the current issue through the Navigator. It is consumed even when the
                // issue is null.
                if (this.issue != null) {
                    Navigator.openIssue(this.issue, this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public final Animation getToolbarAnimation() {
        return this.toolbarAnimation;
    }

    /**
     * Shows the text-mode controls only when the current section is ready and the issue has a text
     * mode. Without an action bar, the floating single button gets a 7 s auto-hide, which restarts
     * only when the button was hidden, so repeated calls do not keep extending it.
     */
    private void updateTextModeButtons() {
        if (!ActionBarCompat.isActionBarAvailable()) {
            if (this.issue.isCurrentSectionReady() && this.issue.hasTextMode()) {
                this.textModeButton.setVisibility(0);
                if (this.textModeSingle.getVisibility() == 8) {
                    this.textModeSingle.setVisibility(0);
                    this.handler.removeCallbacks(this.hideTextModeTask);
                    this.handler.postDelayed(this.hideTextModeTask, 7000L);
                }
            } else {
                this.textModeButton.setVisibility(8);
                this.textModeSingle.setVisibility(8);
            }
        } else {
            if (this.issue != null && this.issue.isCurrentSectionReady() && this.issue.hasTextMode()) {
                this.textModeBottom.setVisibility(0);
                this.textModeBottom.setOnClickListener(new BrowseClickListener(this));
            } else {
                this.textModeBottom.setVisibility(8);
            }
            // On the action-bar path, the menu refresh runs 100 ms later so menu items can follow
            // the new state.
            this.handler.postDelayed(this.textModeRefreshRunnable, 100L);
        }
    }

    @Override // com.calnovo.samsung.android.model.PageChangeListener
    public final void onPageChanged() {
        updateTextModeButtons();
    }

    /**
     * Hides the bars, animating them when z is true. It cancels the auto-hide first so a pending
     * hide cannot run after the state changes. One animation instance is shared by every view it
     * starts on.
     */
    final void hideToolbar(boolean z) {
        this.handler.removeCallbacks(this.hideToolbarTask);
        this.toolbarVisibility = 8;
        View findViewById = findViewById(R.id.gallery_panel);
        Animation loadAnimation = z ? AnimationUtils.loadAnimation(this, R.anim.hide_toolbar) : null;
        if (ActionBarCompat.isActionBarAvailable()) {
            hideActionBar();
            hideStatusBar(this.surfaceView);
            // With an action bar, the gallery panel is touched only when the gallery is visible.
            if (this.thumbnailGallery != null && this.thumbnailGallery.getVisibility() == 0) {
                if (z) {
                    findViewById.startAnimation(loadAnimation);
                }
                findViewById.setVisibility(this.toolbarVisibility);
            }
        } else {
            if (z) {
                this.titleBar.startAnimation(loadAnimation);
                this.issueBottomToolbar.startAnimation(loadAnimation);
                findViewById.startAnimation(loadAnimation);
            }
            this.titleBar.setVisibility(this.toolbarVisibility);
            this.issueBottomToolbar.setVisibility(this.toolbarVisibility);
            findViewById.setVisibility(this.toolbarVisibility);
        }
        // Marks the issue unselected; showToolbar sets it back to selected.
        if (this.issue != null) {
            this.issue.setSelected(false);
        }
    }

    /**
     * Mirrors hideToolbar, with the same animation and the z flag. With an action bar, the 5 s
     * auto-hide is scheduled only when the gallery is visible.
     */
    private void showToolbar(boolean z) {
        this.handler.removeCallbacks(this.hideToolbarTask);
        this.toolbarVisibility = 0;
        View findViewById = findViewById(R.id.gallery_panel);
        Animation loadAnimation = z ? AnimationUtils.loadAnimation(this, R.anim.show_toolbar) : null;
        if (ActionBarCompat.isActionBarAvailable()) {
            showActionBar();
            showStatusBar(this.surfaceView);
            if (this.thumbnailGallery != null) {
                if (this.thumbnailGallery.getVisibility() == 0) {
                    if (z) {
                        findViewById.startAnimation(loadAnimation);
                    }
                    findViewById.setVisibility(this.toolbarVisibility);
                    this.handler.postDelayed(this.hideToolbarTask, 5000L);
                }
            } else {
                // Without a gallery, the state goes back to GONE after the action bar is shown, so
                // the next toggleToolbar call runs showToolbar again.
                this.toolbarVisibility = 8;
            }
        } else {
            if (z) {
                this.titleBar.startAnimation(loadAnimation);
                this.issueBottomToolbar.startAnimation(loadAnimation);
                findViewById.startAnimation(loadAnimation);
            }
            this.titleBar.setVisibility(this.toolbarVisibility);
            this.issueBottomToolbar.setVisibility(this.toolbarVisibility);
            findViewById.setVisibility(this.toolbarVisibility);
            // Without an action bar, the progress bar follows the toolbars only while the issue is
            // still downloading.
            if (this.issue != null && !this.issue.isDownloaded()) {
                this.progressBar.setVisibility(this.toolbarVisibility);
                this.progressBackground.setVisibility(this.toolbarVisibility);
            }
        }
        if (this.issue != null) {
            this.issue.setSelected(true);
        }
    }

    /**
     * A tap on the page that neither a page action nor an overlay took shows or hides the
     * toolbars.
     */
    public final void onPageTap() {
        toggleToolbar(true);
    }

    /**
     * Chooses between show and hide from toolbarVisibility alone. Both calls pass true, so every
     * toggle animates.
     */
    final void toggleToolbar(boolean z) {
        if (this.toolbarVisibility != 0) {
            showToolbar(true);
        } else {
            hideToolbar(true);
        }
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Handles only ACTION_DOWN (0) of KEYCODE_MENU (82), and only once a toolbar exists.
        // Without an action bar, it first toggles the bottom toolbar, then hides the bars if
        // shown, and consumes the key.
        if (keyEvent.getAction() == 0 && i == 82 && this.toolbar != null) {
            if (!ActionBarCompat.isActionBarAvailable()) {
                this.toolbar.toggle();
            }
            hideToolbarIfShown();
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }
}
