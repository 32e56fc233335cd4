/*
 * Binds library issues to grid cells and drives what happens when one is tapped. getView sizes
 * each cell to the column count, loads covers and stack neighbours, then calls showDownloadStatus
 * to pick the cell's visual state. A tap on a cover, download button or container goes through
 * onItemClick, selectIssue and handleIssueClick, which by connectivity, carrier restriction and
 * issue state shows a dialog, starts an IssueDownloadThread, or opens the issue. The selection
 * lives in the activity's selectedMagazine field; the requested issue and the handler belong to
 * the adapter, and release sets the handler and activity to null.
 */
package com.calnovo.samsung.android.view.library;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.Callback;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.LibraryActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;
import com.calnovo.samsung.android.view.dialogs.TooltipType;

import java.util.List;

/**
 * Grid adapter for library issues. It registers itself as a Callback on issues so onIssueReady can
 * route a finished issue back through the handler to openIfRequested.
 */
public class LibraryAdapter extends ArrayAdapter implements Callback {

    static final String TAG = LibraryAdapter.class.getSimpleName();

    /**
     * Static, so all adapters share one value and each new adapter overwrites it; only the value
     * "title" turns on stacked cells.
     */
    private static String sortMode = "date";

    /**
     * Set by onItemClick. openIfRequested opens only a page matching it and clears it afterwards,
     * so a stale ready callback opens nothing.
     */
    private DocumentPage requestedIssue = null;

    /**
     * Built in the constructor on the creating thread's looper; release sets it to null, which
     * onDocumentReady and IssueDownloadThread check before posting.
     */
    protected Handler handler = null;

    /**
     * The constructor's context cast to LibraryActivity, so a context of another type throws
     * ClassCastException; release sets it to null.
     */
    protected LibraryActivity activity;

    private LayoutInflater inflater;

    private ItemClickListener itemClickListener;

    public LibraryAdapter(final Context context, int textViewResourceId,
            List list, String sort, DocumentPage requestIssue) {

        super(context, 0, list);

        this.handler = new LibraryHandler(this);
        sortMode = sort;
        activity = (LibraryActivity)context;
        inflater =
            (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = new ItemClickListener(this);
        if (requestIssue != null) {
            // Runs after activity is set, since selectIssue reads and writes
            // activity.selectedMagazine; a null view means no cell is touched.
            selectIssue(requestIssue, null);
        }
    }

    /**
     * Reads the issue from the cell's IssueViewHolder tag and maps it to a state: 1 not
     * downloaded, 2 stack in title sort, 3 downloaded, 4 in progress, with 0 falling to the
     * default branch. It can also adopt this issue as the activity's selection when none is
     * active, it was requested, the download service queues it and its download status is below 2.
     */
    public final void showDownloadStatus(final View view) {

        if (view == null || view.getTag() == null) {
            
            return;
        }

        IssueViewHolder viewHolder = (IssueViewHolder)view.getTag();

        Button downloadButton = viewHolder.getDownloadButton();

        ImageView cover = viewHolder.getCoverNormal();

        ProgressBar horizontalProgress = viewHolder.getHorizontalProgress();

        Button buttonContainer = viewHolder.getIssueContainerButton();

        ProgressBar progressBar = viewHolder.getSpinnerProgress();

        DocumentPage issue = viewHolder.getIssue();

        DocumentPage current = activity.selectedMagazine;

        // A fully downloaded selection counts as none, so another requested issue can take its
        // place below.
        if (current != null && isDownloadComplete(current)) {
            current = null;
        }

        // download requested
        if (current == null && issue.isDownloadRequested() && hasResources(issue)
                && issue.getDownloadStatus() < 2) {
            activity.selectedMagazine = issue;
            current = activity.selectedMagazine;
        }

        final String sort = sortMode;
        
        int status;
        if (issue == null) {
            status = 0;
        } else {
            int downloadStatus = issue.getDownloadStatus();
            // In title sort an issue whose rotation is above 1 is drawn as a stack whatever its
            // download status.
            if (sort.equals("title") && issue.getRotation() > 1) {
                status = 2;
            } else {
                switch (downloadStatus) {
                case 1:
                    // Download status 1 shows the in-progress state only for the selected issue,
                    // which the block above may have just set.
                    if (DocumentPage.isSameDocument(activity.selectedMagazine, issue)) {
                        status = 4;
                    } else {
                        status = 1;
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    status = 4;
                    break;
                case 5:
                    status = 3;
                    break;
                default:
                    status = 1;
                    break;
                }
            }
        }

        // Only status 2 (a stack) or a download status above 5, which the switch maps to 1, can
        // reach this; if such an issue is the current one with download status 2 or more, it is
        // shown in progress.
        if (status != 4 && status != 3
             && issue.getDownloadStatus() >= 2
                && DocumentPage.isSameDocument(issue, current)) {
            status = 4;
        }

        if (current != null) {

            String message = "showDownloadStatus() - current issue = "
                    + current.getDisplayName();

        }
        String message = "showDownloadStatus() for "
                + issue.getDisplayName() + ", state = "
                + issue.getDownloadStatus() + ", isrequested = "
                + issue.isDownloadRequested();
        
        switch (status) {
        
        case 2: // stack of issues of one title
            cover.setAlpha(255);
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
            buttonContainer.setVisibility(View.GONE);
            if (horizontalProgress != null) {
                horizontalProgress.setVisibility(View.INVISIBLE);
            }
            break;
            
        case 3: // downloaded
            cover.setAlpha(255);
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
            if (horizontalProgress != null) {
                horizontalProgress.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            break;
            
        case 4: // in progress
            cover.setAlpha(255);
            if (horizontalProgress != null) {
                horizontalProgress.setVisibility(View.VISIBLE);
            }

            double progress = issue.getProgress();
            // An in-progress issue that is neither current nor queued gets its download button
            // back so it can be restarted.
            if (!DocumentPage.isSameDocument(issue, current) && !hasResources(issue)) {
                viewHolder.getSpinnerProgress().setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
                // The spinner stands in for the bar until progress passes 0.1; beyond that only
                // the bar shows.
                if (progress <= 0.1f) {
                    viewHolder.getSpinnerProgress().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getSpinnerProgress().setVisibility(View.GONE);
                }
            }

            break;
        case 1:
        default:

            // Alpha 77 of 255, about 30 percent opacity, dims the cover of an issue that is not
            // downloaded.
            cover.setAlpha(77);
            if (downloadButton != null) {
                downloadButton.setVisibility(View.VISIBLE);
            }
            if (horizontalProgress != null) {
                horizontalProgress.setVisibility(View.INVISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

        // Percent is downloaded bytes over total size times 100, in float: 3000000 of 12000000
        // gives 25. A total of 0 gives NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        if (horizontalProgress != null
                && horizontalProgress.getVisibility() == View.VISIBLE
                && horizontalProgress != null) {
            long pageCount = issue.getTotalSize();
            horizontalProgress.setProgress(
                    (int)(issue.getDownloadedBytes() / (float)pageCount * 100));
        }

    }

    /**
     * True while the download service has the issue queued for this document id and file path.
     * This is queue state, not whether the issue's files are on disk.
     */
    private static boolean hasResources(final DocumentPage page) {

        LibraryManager manager = LibraryManager.getInstance();

        return manager.isQueued(page.getDocumentId(), page.getFilePath());
    }

    /**
     * Opens a stacked cell's issue through openMagazine, with none of the selection or download
     * checks a normal tap goes through.
     */
    final void showIssue(DocumentPage page) {

        activity.openMagazine(page);
    }

    /**
     * Does nothing when page is already the selection. Otherwise a cancelled page, which getView
     * uses to mark title stacks, clears the selection; any other page becomes it, its cell swaps
     * the download button for the spinner, and the previous selection is scheduled for refresh so
     * its cell can redraw.
     */
    private void selectIssue(final DocumentPage page, final View convertView) {

        final DocumentPage currentIssue = activity.selectedMagazine;

        // if new one is requested
        if (!DocumentPage.isSameDocument(currentIssue, page)) {

            activity.selectedMagazine = page.isCancelled() ? null : page;

            if (activity.selectedMagazine != null) {

                if (convertView != null && convertView.getTag() != null) {

                    IssueViewHolder holder = (IssueViewHolder)convertView.getTag();

                    if (holder != null && holder.getSpinnerProgress() != null) {
                        holder.getDownloadButton().setVisibility(View.GONE);
                        holder.getSpinnerProgress().setVisibility(View.VISIBLE);
                    }
                }

                if (currentIssue != null) {
                    
                    activity.scheduleItemRefresh(currentIssue);
                }

            }
            
        }
    }

    public final void clearSelection() {
        
        activity.selectedMagazine = null;
    }

    /**
     * Reuses convertView when given, but builds a fresh IssueViewHolder for it if its tag belongs
     * to another position, then binds the issue at this position to that holder.
     */
    @Override
    public View getView(
            final int position, View convertView, final ViewGroup parent) {

        DocumentPage issue = (DocumentPage)this.getItem(position);

        IssueViewHolder viewHolder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.lib_item, null);

        } else {

            viewHolder = (IssueViewHolder)convertView.getTag();

            if (viewHolder != null && viewHolder.getPosition() != position) {
                viewHolder = null;
            }
        }

        if (viewHolder == null) {

            viewHolder = new IssueViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.setPosition(position);
        viewHolder.setIssue(issue);

        GridView gridView = (GridView)parent;

        // Five columns in landscape, three otherwise. Column width is the grid width less one
        // spacing per gap, edges included, split evenly: a 1000 px grid with 10 px spacing and 3
        // columns gives (1000 - 40) / 3 = 320.
        int columns = App.getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        float itemDimension = App.getAppContext().getResources()
            .getDimension(R.dimen.gridview_spacing);
        float colWidth = (gridView.getWidth() - (itemDimension * (columns + 1))) / columns;

        // A grid not yet measured has width 0, giving a negative width, so sizing is left to a
        // later bind.
        if (!(colWidth < 0)) {

            ImageView normalCopy = viewHolder.getCoverNormal();

            // The ratio comes from the cover's current layout width, which an earlier bind may
            // already have set, so height scales by the same factor and the cover keeps its aspect
            // ratio: 160 by 240 at a column width of 320 becomes 320 by 480.
            float ratio =
                colWidth / normalCopy.getLayoutParams().width;
            int colHeight = normalCopy.getLayoutParams().height;

            int width = (int)colWidth;
            int height = (int)(colHeight * ratio);
            resizeView(viewHolder.getCoverNormal(), width, height);
            resizeView(viewHolder.getStackMiddleCover(), width, height);
            resizeView(viewHolder.getStackBackCover(), width, height);
        }

        if (viewHolder.getDownloadButton() != null) {
            viewHolder.getDownloadButton().setTag(viewHolder);
        }

        viewHolder.getIssueContainerButton().setTag(viewHolder);

        viewHolder.getCoverContainer().setTag(viewHolder);
        
        // A title-sort stack reuses the cancelled flag as its marker, which also keeps selectIssue
        // from selecting it, and its cover opens the issue through StackClickListener instead of
        // the tap flow.
        if (issue.getRotation() > 1 && sortMode.equals("title")) {

            viewHolder.getIssue().setCancelled(true);
            viewHolder.getCoverContainer()
                .setOnClickListener(new StackClickListener(this, viewHolder));

        } else {

            viewHolder.getIssue().setCancelled(false);

            viewHolder.getCoverContainer().setOnClickListener(itemClickListener);

            viewHolder.getDownloadButton().setOnClickListener(itemClickListener);

            viewHolder.getIssueContainerButton().setOnClickListener(itemClickListener);
        }

        final DocumentPage page = viewHolder.getIssue();

        // Back issues are fetched only while no previous page is linked, so a stack links its
        // neighbours once; the middle and back covers show the previous and next page, and a
        // missing neighbour loads nothing.
        if (page.isCancelled()) {
            if (page.getPreviousPage() == null) {
                page.linkNeighbors(LibraryManager.getInstance()
                        .getBackIssues(page.getDocumentId(), 3));
            }
            loadCover(viewHolder.getStackMiddleCover(), page.getPreviousPage(), false);
            loadCover(viewHolder.getStackBackCover(), page.getNextPage(), false);
        }

        loadCover(viewHolder.getCoverNormal(), page, true);
        String sort = sortMode;

        final DocumentPage issueObject = viewHolder.getIssue();

        // Both checks reduce to title sort. There a stack shows its count and label and an issue
        // with rotation below 1 shows no title, while rotation exactly 1 falls to the else branch
        // like every issue in other sorts, showing its upper-cased display label.
        if (!sort.equals("date") && sort.equals("title")
                && (issueObject == null || issueObject.getRotation() != 1)) {

            if (issueObject != null && issueObject.getRotation() > 1) {
                String label =
                        App.getAppContext().getResources().getString(R.string.issue_title_stack);
                viewHolder.getTitleView().setText(
                        issueObject.getRotation() + " " + label);
            } else {
                if (viewHolder.getTitleView() != null) {
                    viewHolder.getTitleView().setText("");
                }
            }
        } else {
            viewHolder.getTitleView().setText(
                    issueObject.getDisplayLabel().toUpperCase());
        }

        // Must come after setTag and setIssue above, since it reads the issue back from the view's
        // tag.
        showDownloadStatus(convertView);

        return convertView;

    }

    /**
     * Shows the cached cover bitmap when there is one and returns. Otherwise it queues a download
     * of the cover resource and, only when setBg is true, sets a placeholder background; a null
     * page skips straight to that placeholder step.
     */
    private static void loadCover(final ImageView cover, final DocumentPage page,
            final boolean setBg) {

        if (page != null) {

            Bitmap bitmap = IssueBitmapLoader.loadCachedBitmap(page);

            if (bitmap != null) {
                cover.setImageBitmap(bitmap);
                return;
            } else {
                LibraryManager manager = LibraryManager.getInstance();
                manager.downloadResource(page, CoverResource.getInstance());
            }

        }
        
        if (setBg) {
            cover.setBackgroundDrawable(
                App.getAppContext().getResources().getDrawable(R.drawable.background_issue_browse));
        }
    }

    /**
     * Edits the view's existing layout params in place; getView reads them back on the next bind
     * to compute the ratio.
     */
    private static void resizeView(final ImageView view, int w, int h) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = w;
        lp.height = h;
    }

    /**
     * Synchronized on the adapter like handleIssueClick, which calls it while holding that lock,
     * while message 6 calls it from the handler. An incomplete download first needs free space,
     * then the manager is told this is the downloading issue, and the issue opens. When space is
     * short the selection is dropped if it was this page, and it returns before clearing
     * requestedIssue, so a later call for that page can still open it.
     */
    final synchronized void openIfRequested(final DocumentPage page) {

        String message = "openIfRequested() - issue title = " + page.getPageLabel();
        if (activity == null || activity.isPaused()) {
            return;
        }

        if (DocumentPage.isSameDocument(page, requestedIssue)) {

            if (!isDownloadComplete(page)) {
                if (!checkSpaceAvailable(page)) {

                    if (DocumentPage.isSameDocument(page, activity.selectedMagazine)) {
                        activity.selectedMagazine = null;
                        activity.scheduleItemRefresh(page);
                    }
                    return;
                }

                // not downloaded
                LibraryManager manager = LibraryManager.getInstance();
                manager.setDownloadingIssue(page);
            }

            activity.openIssue(page);

            requestedIssue = null;
        }
    }

    /**
     * Free space after download of 0 or less counts as too little; the shortfall goes to the
     * handler as a positive Long for message 0's dialog, so -5000000 left is sent as 5000000.
     */
    private boolean checkSpaceAvailable(final DocumentPage page) {

        long free = page.getSpaceLeftAfterDownload();

        if (free <= 0) {
            Message msg = handler.obtainMessage(0, new Long(-free));
            handler.sendMessage(msg);
            return false;
        }

        return true;
    }

    /**
     * The tag is the IssueViewHolder that getView put on the cover, download button and container,
     * so a click on any of the three lands here. The position is read back from it, and the issue
     * is marked requested and selected before handleIssueClick decides what to do.
     */
    protected final void onItemClick(final View view) {

        IssueViewHolder viewHolder = (IssueViewHolder)view.getTag();

        if (viewHolder != null) {

            int position = viewHolder.getPosition();
            DocumentPage issue = (DocumentPage)getItem(position);
            if (issue == null) {
                return;
            }

            issue.setDownloadRequested(true);

            selectIssue(issue, view);

            String message = "onClick() issue = " + issue.getFilePath();

            // Set before handleIssueClick, which can reach openIfRequested directly and opens only
            // a page matching requestedIssue.
            requestedIssue = issue;
            handleIssueClick(position);
        }
        
    }

    /**
     * Clears the items and drops the handler, inflater, listener and activity; afterwards
     * onDocumentReady posts nothing and openIfRequested returns at once.
     */
    public final void release() {

        clear();
        inflater = null;
        if (itemClickListener != null) {
            itemClickListener = null;
        }
        handler = null;
        activity = null;
        try {
            this.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides by connectivity and issue state. With no connection an issue opens offline only if
     * it is ready to render and isDelayed is true; otherwise one with downloaded bytes still
     * starts, while one with none gets a no-connectivity warning.
     */
    private synchronized void handleIssueClick(final int position) {

        DocumentPage issue = (DocumentPage)getItem(position);
        if (issue == null) {
            return;
        }

        // An app-wide error state blocks every issue tap and shows the error UI instead.
        if (App.isInErrorState()) {
            ErrorReporter.showError(activity);
            return;
        }

        ConnectivityManager connectivityManager =
            (ConnectivityManager)(activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean hasConnection =
            (networkInfo != null) ? networkInfo.isConnected() : false;

        boolean hasIssue = issue.isDelayed();

        boolean couldOpenInOfflineMode = issue.isReadyToRender() && hasIssue;

        String message = "is issue resources downloaded = "
                + issue.isPageCountResolved() + ", isInitialized() = "
                + issue.isReadyToRender() + ", hasStartedDownloading() = "
                + issue.hasDownloadedBytes() + ", isDownloadComplete() = "
                + isDownloadComplete(issue);

        if (!hasConnection && !couldOpenInOfflineMode) { // no connection
            message = "onClick() no connection and couldOpenInOfflineMode = "
                    + couldOpenInOfflineMode;

            if (!issue.hasDownloadedBytes()) {
                DialogFactory dialogFactory = new DialogFactory(activity);
                dialogFactory.buildLibraryWarningDialog(
                    R.string.dialog_library_no_connectivity_warning)
                    .showIn(activity);
            } else {
                startIssue(issue);
                clearSelection();
            }

        }
        else if (hasConnection || couldOpenInOfflineMode) {
            // On a carrier-restricted network, an issue without a source URL that is not fully
            // downloaded or not page-count resolved only gets a dialog: with bytes already
            // downloaded its listener is OfflineOpenListener, without them ResetRequestListener.
            if (NetworkUtil.isCarrierRestrictedNetwork()
                    && issue.getSourceUrl() == null
                && (!isDownloadComplete(issue) || !issue.isPageCountResolved())) {
                DialogFactory dialogFactory = new DialogFactory(activity);
                if (issue.hasDownloadedBytes()) {
                    dialogFactory.buildOkDialog(R.string.dialog_warning_title,
                            R.string.dialog_download_carrier_restricted_wifi_lost_msg,
                            new OfflineOpenListener(this, issue)).showIn(activity);
                } else {
                    dialogFactory.buildOkDialog(R.string.dialog_warning_title,
                            R.string.dialog_download_carrier_restricted_wifi_only_msg,
                            new ResetRequestListener(this, issue)).showIn(activity);
                }
            } else if (NetworkUtil.isCarrierRestrictedNetwork() 
                    && issue.getSourceUrl() == null) {
                if (issue.hasDownloadedBytes() && issue.isReadyToRender()) {
                    openIfRequested(issue);
                } else if (!issue.isEnabled()) {
                    downloadWithWifiTip(position);
                }
            } else {
                // An enabled issue only gets this adapter as listener, so opening waits for
                // onDocumentReady and message 6; a ready one opens now; otherwise a download
                // starts only if space is available.
                if (issue.isEnabled()) {
                    issue.addListener(this);
                } else if (issue.isReadyToRender()) {
                    openIfRequested(issue);
                } else {
                    boolean spaceAvailable = checkSpaceAvailable(issue);
                    if (spaceAvailable) {
                        downloadWithWifiTip(position);
                    }
                }
            }
        }
    }

    /**
     * On a mobile network, for an incomplete issue, while activity.autoLoad is true and the
     * connection tip is enabled, shows the Wi-Fi tip instead of downloading. autoLoad is cleared
     * first, so the tip appears at most once until something sets it again; one button opens Wi-Fi
     * settings, the other runs ContinueDownloadListener. Any other case downloads or opens
     * straight away.
     */
    private void downloadWithWifiTip(final int position) {
        
        DocumentPage issue = (DocumentPage)getItem(position);
        if (issue == null) {
            return;
        }

        ConnectivityManager connectivityManager =
                    (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean networkMobile =
            info == null ? false : info.getType() == ConnectivityManager.TYPE_MOBILE;


        if (networkMobile && !isDownloadComplete(issue) && activity.autoLoad
                && TooltipPreferences.isTooltipEnabled(TooltipType.CONNECTION_TIP)) {

            activity.autoLoad = false;
            DialogFactory factory = new DialogFactory(activity);

            String message = activity.getResources().getString(R.string.wifi_connection_tip);

            DialogInterface.OnClickListener continueClickListener =
                new ContinueDownloadListener(this, issue);

            DialogInterface.OnClickListener listener = new WifiSettingsListener(this);

            factory.buildWifiTipDialog(
                TooltipType.CONNECTION_TIP, R.string.dialog_tip_title,
                    message, R.string.turn_on_wifi, listener, R.string.No,
                    continueClickListener).showIn(activity);
            
        } else {
            if (!issue.isReadyToRender()) {
                downloadIssue(issue);
            } else {
                openIfRequested(issue);
            }
        }
    }

    /**
     * Downloads unless the issue is ready to render, then opens it directly without the
     * requestedIssue check of openIfRequested.
     */
    final void startIssue(DocumentPage issue) {

        if (!issue.isReadyToRender()) {
            downloadIssue(issue);
        } else {
            activity.openIssue(issue);
        }
    }

    /**
     * Registers the adapter as listener before starting, so readiness reaches onDocumentReady. The
     * thread runs at minimum priority and is not started at all while the activity is paused,
     * though the listener stays registered.
     */
    public final void downloadIssue(final DocumentPage issue) {

        issue.addListener(this);
        final LibraryManager manager = LibraryManager.getInstance();
        Thread downloader = new IssueDownloadThread(this, manager, issue);
        if (!activity.isPaused()) {
            downloader.setPriority(Thread.MIN_PRIORITY);
            downloader.start();
        }

    }

    /**
     * May run off the main thread; message 6 moves openIfRequested onto the handler's thread. The
     * listener is removed first so each registration fires once.
     */
    @Override
    public final void onDocumentReady(final DocumentPage issue) {

        if (issue != null) {
            issue.removeListener(this);
            // After release both are null and nothing is posted, though the listener has already
            // been removed.
            if (activity != null && handler != null) {
                Message msg = handler.obtainMessage(6, issue);
                handler.sendMessage(msg);
            }
        }
    }

    // download status 5 means the issue is fully downloaded
    private static boolean isDownloadComplete(final DocumentPage issue) {

        return issue.getDownloadStatus() == 5;
    }

}
