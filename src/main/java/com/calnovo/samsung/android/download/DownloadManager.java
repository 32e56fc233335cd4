/*
 * Singleton that coordinates issue and section loading, article downloads and a timed page
 * carousel. Loads run on new threads and report back as message codes on handler, which
 * ManagerHandler turns into listener calls. Auto refresh uses a one-thread scheduler where
 * RefreshTask advances pageIndex every seven seconds. pageLoaded and sessionId let markPageLoaded
 * resume that cycle once the shown page of the current load finishes.
 */
package com.calnovo.samsung.android.download;

import android.os.Build;
import android.os.Handler;

import com.calnovo.samsung.android.DeviceInfo;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.config.SessionManager;
import com.calnovo.samsung.android.resources.files.StorageUtils;
import com.calnovo.samsung.android.service.ServiceClient;
import com.calnovo.samsung.android.service.StoragePaths;
import com.calnovo.samsung.android.library.IssueLibraryScanner;
import com.calnovo.samsung.android.library.IssueRecord;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.IssueData;
import com.calnovo.samsung.android.model.PackingList;
import com.calnovo.samsung.android.model.PageViewState;
import com.calnovo.samsung.android.view.BaseActivity;
import com.calnovo.samsung.android.view.BoundedQueue;
import com.calnovo.samsung.android.view.ViewModeState;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager extends ServiceClient {
	
	/**
	 * Created lazily by getInstance; markPageLoaded reads it directly, so that method must not run
	 * before the first getInstance call.
	 */
	private static DownloadManager instance = null;
    private final String tag = DownloadManager.class.getSimpleName();
    /**
     * Message codes sent to handler and dispatched by ManagerHandler. ISSUES_LOADED carries the
     * item list in obj, SECTION_LOADED carries one Section and both SAVE codes carry the packing
     * list path.
     */
    final static int MG_ISSUES_LOADED = 2, MG_SECTION_LOADED = 3, MG_LOAD_FAILED = 10, MG_VERSION_NOT_SUPPORTED = 11, MG_SYSTEM_UNAVAILABLE = 12, MG_CURRENT_PAGE_OK = 13, MG_CURRENT_PAGE_NG = 14, MG_SAVE_ISSUE_OK = 15, MG_SAVE_ISSUE_NG = 16;
    
    private ArrayList mIssueList;
    private Section mSelectedSection;
    /**
     * Index into the selected section's pages; getSelectedArticle treats an index past the end as
     * no selection.
     */
    private int mSelectedIndex;
    private Section mCurrentSection;
    private Article mCurrentArticle;
    
    public DownloadManager() {
    	
        // The InitTask startup fetch runs only on API level 11 or later.
        if (Build.VERSION.SDK_INT >= 11) {
            new Thread(new InitTask(this)).start();
        }
    
    }

	public final ThreadPoolExecutor getExecutor() {
        return this.executor;
    }
	
	/**
	 * With no scheduled task, schedules RefreshTask with a seven-second initial delay and a
	 * seven-second fixed delay, and posts CURRENT_PAGE_NG so listeners get
	 * onProgressChanged(false). Otherwise it restarts the schedule under the old future's lock and
	 * sets refreshing, which stops markPageLoaded from restarting it again.
	 */
	public final void startAutoRefresh() {
        if (this.scheduledTask == null) {
            this.scheduledTask = this.scheduler.scheduleWithFixedDelay(this.refreshTask, 7000L, 7000L, TimeUnit.MILLISECONDS);
            this.handler.sendMessage(this.handler.obtainMessage(MG_CURRENT_PAGE_NG));
            return;
        }
        synchronized (this.scheduledTask) {
            // The old future is cancelled before the new one replaces it, so this path never
            // leaves two schedules running.
            if (!this.scheduledTask.isCancelled()) {
                this.scheduledTask.cancel(true);
                this.scheduledTask = null;
            }
            this.refreshing = true;
            this.scheduledTask = this.scheduler.scheduleWithFixedDelay(this.refreshTask, 7000L, 7000L, TimeUnit.MILLISECONDS);
        }
    }
	
	/**
	 * Hands the cancellation to CancelTask on the scheduler. The field is cleared at once, so a
	 * later startAutoRefresh schedules afresh. Clearing refreshing lets markPageLoaded restart the
	 * cycle.
	 */
	public final void stopAutoRefresh() {
        if (this.scheduledTask != null) {
            synchronized (this.scheduledTask) {
                ScheduledFuture _sfuture = this.scheduledTask;
                this.refreshing = false;
                this.scheduler.schedule(new CancelTask(this, _sfuture), 0L, TimeUnit.SECONDS);
                this.scheduledTask = null;
            }
        }
    }
	
	public final ArrayList getIssues() {
        return this.mIssueList;
    }

    public final void setIssues(ArrayList items) {
        this.mIssueList = items;
    }
    
    public final Section getSelectedSection() {
        return this.mSelectedSection;
    }
    
    public final void selectSection(Section r, int i) {
        synchronized (this) {
            this.mSelectedSection = r;
            this.mSelectedIndex = i;
        }
    }
    
    public final Section getCurrentSection() {
        return this.mCurrentSection;
    }
    
    public final void setCurrentSection(Section mCurrentSection2) {
        synchronized (this) {
            this.mCurrentSection = mCurrentSection2;
        }
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Returns null when no section is selected, its pages are null or the index is past the end; a
     * negative index makes get throw.
     */
    public final Article getSelectedArticle() {
        synchronized (this) {
            if (this.mSelectedSection != null) {
                ArrayList articles = this.mSelectedSection.getPages();
                if (articles != null && this.mSelectedIndex < articles.size()) {
                    return (Article) articles.get(this.mSelectedIndex);
                }
            }
            return null;
        }
    }

    public final void setSelectedIndex(int _selectedIndex) {
        this.mSelectedIndex = _selectedIndex;
    }

    /**
     * Selects the article at the index of the selected section and makes it the current one.
     */
    public final void loadArticle(int index) {
        setSelectedIndex(index);
        setCurrentArticle(getSelectedArticle());
    }

    public final Article getCurrentArticle() {
        return this.mCurrentArticle;
    }

    public final void setCurrentArticle(Article current) {
        this.mCurrentArticle = current;
    }
    
    public final int getSelectedIndex() {
        return this.mSelectedIndex;
    }
    
    /**
     * The first call creates the instance, and its constructor also starts the InitTask fetch on
     * API 11 and later.
     */
    public static final DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }
    
    /**
     * Without a resolved newsstand id, config is loaded asynchronously when absent or when
     * isConfigReloadNeeded(true) holds, and ConfigLoadCallback starts the fetch afterwards.
     * Otherwise the id comes from the loaded config.
     */
    public final void loadIssues() {
    	String newsstandId = SessionManager.resolveNewsstandId();
        if (newsstandId == null) {
            if (SessionManager.getInstance().getConfig() == null || SessionManager.getInstance().isConfigReloadNeeded(true)) {
                SessionManager.getInstance().addConfigListener(new ConfigLoadCallback(this));
                SessionManager.getInstance().loadConfigAsync();
                return;
            }
            newsstandId = SessionManager.getInstance().getConfig().newsstandId;
        }
        new Thread(new ArticleFetchTask(this, newsstandId)).start();
    	
    }
    
    /**
     * Fetches on a new thread; the result comes back as MG_SECTION_LOADED or as one of the failure
     * codes.
     */
    public final void loadSection(String publicationId, String itemId) {
        (new Thread(new SectionFetchTask(this, publicationId, itemId))).start();
    }
    
    /**
     * Builds a library page from an article's issue metadata. The rack name is the user id, or
     * "00000" with no session, then a dot and the issue id: user 42 with issue id Spring gives
     * "42.Spring".
     */
    public static DocumentPage buildItem(Article entry) {
        Issue issue = entry.getMeta();
        Content info = issue.getInfo();
        String pubId = issue.getName();
        String itemId = issue.getCode();
        String issueId = info.getIssueId();
        String brief = info.getSummary();
        String fname = entry.getFileName();
        
        StringBuilder sb = new StringBuilder();
        sb.append(SessionManager.getInstance().getCurrentSession() != null ? SessionManager.getInstance().getCurrentSession().getExtra() : "00000").append(".").append(issueId);
        String rack = sb.toString();
        IssueRecord redef = new IssueRecord("Magazine", "", "", rack, "", true, false);
        return DocumentPage.obtain(pubId, itemId, issueId, brief, 0L, 0, 0, redef, fname);
    }
    
    /**
     * Ignores a report whose sesId is not the current session or whose index is beyond the flag
     * list. Setting the flag of the page currently shown while refresh is off restarts the cycle:
     * with pageIndex 2 and refreshing false, markPageLoaded(2, sessionId) calls startAutoRefresh.
     */
    public static void markPageLoaded(int pageIdx, long sesId) {
        if (instance.sessionId == sesId && instance.pageLoaded != null && pageIdx < instance.pageLoaded.size()) {
            instance.pageLoaded.set(pageIdx, true);
            if (pageIdx == instance.pageIndex && !instance.refreshing) {
                instance.startAutoRefresh();
            }
        }
    }
    
    public final long getSessionId() {
        return this.sessionId;
    }

    /**
     * Returns the index after pageIndex and wraps to 0 from the last page: with 5 pages, pageIndex
     * 4 gives 0 and pageIndex 1 gives 2. An empty list also gives 0. With no current section or
     * page list it returns -1, which RefreshTask ignores. The method only computes; RefreshTask
     * stores the result.
     */
    public final synchronized int advancePage() {
        int hasMorePages;
        int i;
        hasMorePages = -1;
        if (this.mCurrentSection != null) {
            ArrayList lst = this.mCurrentSection.getPages();
            if (lst != null) {
                if (this.pageIndex >= lst.size() - 1) {
                    i = 0;
                } else {
                    i = this.pageIndex + 1;
                }
                hasMorePages = i;
            }
        }
        return hasMorePages;
    }

    /**
     * The second argument is the packing list path. An existing file is used as is; otherwise the
     * file is downloaded by issue name, issue id and file name. A readable packing list whose
     * issue path is blank is enough for success. Otherwise a library page is built, given its
     * renderer if it is not ready, selected in LibraryManager, and its excerpt contents are
     * fetched. Each return posts SAVE_ISSUE_OK or SAVE_ISSUE_NG with the path, matching the
     * returned value.
     */
    public final boolean downloadArticle(Article item, String reason) {
        boolean downloaded = StorageUtils.fileExists(reason);
        if (!downloaded) {
            try {
                downloaded = ErrorReporter.downloadFile(item.getMeta().getName(), item.getMeta().getInfo().getIssueId(), item.getFileName(), reason);
            } catch (ServerException e) {
                e.printStackTrace();
                downloaded = false;
            }
        }
        if (downloaded) {
            PackingList localObj = new PackingList();
            if (IssueLibraryScanner.readPackingList(reason, localObj)) {
                IssueData localIssue = localObj.getIssueData();
                // A null or whitespace-only issue path skips the library steps and reports
                // success.
                if (localIssue.getPath() == null || localIssue.getPath().trim().length() == 0) {
                    this.handler.sendMessage(this.handler.obtainMessage(MG_SAVE_ISSUE_OK, reason));
                    return true;
                }
                try {
                    DocumentPage localItem = buildItem(item);
                    if (!localItem.isReadyToRender()) {
                        localItem.setDownloadRequested(true);
                        localItem.setEnabled(true);
                        localItem.setRenderer(localIssue);
                        localItem.setEnabled(true);
                    }
                    LibraryManager.getInstance().setSelectedIssue(localItem);
                    LibraryManager.getInstance().fetchExcerptToc(item, localIssue);
                    this.handler.sendMessage(this.handler.obtainMessage(MG_SAVE_ISSUE_OK, reason));
                    return true;
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }
        this.handler.sendMessage(this.handler.obtainMessage(MG_SAVE_ISSUE_NG, reason));
        return false;
    }

    /**
     * Registers the listener for the later result. Only when the network is connected does it
     * start the download on a DelayedStartThread; offline, nothing is posted. It returns false in
     * every case, and the outcome arrives through onResult.
     */
    public final boolean openArticle(ResultListener listener, Article item) {
        register(listener);
        String reason = item.getFullPath();
        LibraryManager.getInstance();
        if (DeviceInfo.isNetworkConnected()) {
            new DelayedStartThread(this, item, reason).start();
        }
        return false;
    }

    /**
     * True when the packing list exists and reads correctly, and it either names no issue path or
     * its excerpt packing file also exists.
     */
    public final boolean isArticleDownloaded(Article item) {
        String path = item.getFullPath();
        if (StorageUtils.fileExists(path)) {
            PackingList packingList = new PackingList();
            if (IssueLibraryScanner.readPackingList(path, packingList)) {
                IssueData issueData = packingList.getIssueData();
                if ((issueData.getPath() == null) || (issueData.getPath().trim().length() == 0) || (StorageUtils.fileExists(StoragePaths.excerptPackingPath(item, issueData.getPath())))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Acts only when the article chosen by view mode (the selected one in mode one, the current
     * one in mode three) matches all three ids and its packing list exists and reads correctly;
     * otherwise it returns null. Listeners of the activity's class are removed from the built page
     * first. If the contents cannot load from local storage, a SaveItemTask fetches them in the
     * background.
     */
    public final DocumentPage openArticleItem(BaseActivity activity, String packingId, String productId, String issueId) {
        DocumentPage result = null;
        Article item = null;
        if (ViewModeState.isModeOne()) {
            item = getSelectedArticle();
        } else if (ViewModeState.isModeThree()) {
            item = this.mCurrentArticle;
        }
        if (item != null && item.getFileName().equals(packingId) && item.getMeta().getName().equals(productId) && item.getMeta().getInfo().getIssueId().equals(issueId)) {
            PackingList packingList = new PackingList();
            String pathName = StoragePaths.excerptPackingListPath(productId, issueId, packingId);
            if (StorageUtils.fileExists(pathName) && IssueLibraryScanner.readPackingList(pathName, packingList)) {
                IssueData renderInfo = packingList.getIssueData();
                result = buildItem(item);
                result.removeListenersOfType(activity.getClass());
                if (!result.isReadyToRender()) {
                    result.addListener(activity);
                    result.setDownloadRequested(true);
                    result.setEnabled(true);
                    result.setRenderer(renderInfo);
                    result.setEnabled(true);
                }
                if (!LibraryManager.getInstance().loadTocFromLocal(result)) {
                    // Only a page not yet ready to render gets a fresh view state, so an existing
                    // one is kept.
                    if (!result.isReadyToRender()) {
                        result.setViewState(new PageViewState());
                    }
                    result.addListener(activity);
                    (new Thread(new SaveItemTask(this, result))).start();
                }
            }
        }
        return result;
    }

    /**
     * Runs the same selection and file checks as openArticleItem, but never registers the activity
     * or loads contents; a page not ready to render gets a fresh view state.
     */
    public final DocumentPage createArticleItem(BaseActivity activity, String packingId, String productId, String issueId) {
        DocumentPage result = null;
        Article item = null;
        if (ViewModeState.isModeOne()) {
            item = getSelectedArticle();
        } else if (ViewModeState.isModeThree()) {
            item = this.mCurrentArticle;
        }
        if (item != null && item.getFileName().equals(packingId) && item.getMeta().getName().equals(productId) && item.getMeta().getInfo().getIssueId().equals(issueId)) {
            PackingList packingList = new PackingList();
            String filePath = StoragePaths.excerptPackingListPath(productId, issueId, packingId);
            if (StorageUtils.fileExists(filePath) && IssueLibraryScanner.readPackingList(filePath, packingList)) {
                IssueData renderInfo = packingList.getIssueData();
                result = buildItem(item);
                result.removeListenersOfType(activity.getClass());
                if (!result.isReadyToRender()) {
                    result.setDownloadRequested(true);
                    result.setEnabled(true);
                    result.setRenderer(renderInfo);
                    result.setEnabled(true);
                    result.setViewState(new PageViewState());
                }
            }
        }
        return result;
    }
    
    /**
     * 10 core and 50 maximum threads, with threads above the core count ending after five idle
     * seconds and tasks waiting in a BoundedQueue; exposed through getExecutor.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 50, 5000L, TimeUnit.MILLISECONDS, new BoundedQueue());
    /**
     * Created with the instance, so its messages are handled on the Looper of the thread that
     * constructs the manager.
     */
    Handler handler = new ManagerHandler(this);
    /**
     * Index of the page currently shown; RefreshTask writes it, and ManagerHandler and
     * markPageLoaded read it.
     */
    int pageIndex = 0;
    private final RefreshTask refreshTask = new RefreshTask(this);
    /**
     * A single thread, so RefreshTask runs and CancelTask cancellations happen one at a time, in
     * order.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture scheduledTask = null;
    /**
     * One Boolean per page of the first loaded section, set true by markPageLoaded and cleared at
     * each issue fetch.
     */
    final ArrayList pageLoaded = new ArrayList<>();
    /**
     * Zero until issues load; ManagerHandler then sets a random nonzero id, so reports from an
     * older load are ignored.
     */
    long sessionId = 0L;
    final Random random = new Random();
    /**
     * True while a restarted refresh cycle runs; stopAutoRefresh clears it, and markPageLoaded
     * restarts the cycle only when it is false.
     */
    private boolean refreshing = false;

}
