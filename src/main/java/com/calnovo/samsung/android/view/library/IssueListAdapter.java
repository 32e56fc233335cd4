/*
 * Binds DocumentPage items to library list rows and drives what happens when a row or its button
 * is tapped. getView reuses rows through a ListItemHolder, reloads the cover only when needed, and
 * sets the visibility of the status text, progress panel and download button from the document's
 * sizes and flags. ListItemClickListener and ButtonClickListener send taps to
 * checkConnectionAndOpen. It checks the app-settings flag, connectivity and the Wi-Fi restriction,
 * then calls promptWifiAndDownload, downloadIssue or openIssue. Downloads run in DownloadThread,
 * failures come back as messages to DialogMessageHandler, and a DownloadFinishListener opens the
 * issue once it is ready.
 */
package com.calnovo.samsung.android.view.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.library.LibraryManager;
import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.IssueBitmapLoader;
import com.calnovo.samsung.android.util.NetworkUtil;
import com.calnovo.samsung.android.view.LibraryActivity;
import com.calnovo.samsung.android.view.dialogs.DialogFactory;
import com.calnovo.samsung.android.view.dialogs.TooltipPreferences;
import com.calnovo.samsung.android.view.dialogs.TooltipType;

import java.util.List;

public final class IssueListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    /**
     * A single listener instance serves every row; it finds the row's issue through the view tag
     * rather than holding per-row state.
     */
    private ListItemClickListener itemClickListener;

    private ButtonClickListener buttonClickListener;

    /**
     * Bound to the Looper of the constructing thread; DownloadThread and isReadyToOpen send dialog
     * codes to it, and destroy sets it to null.
     */
    protected Handler handler = new DialogMessageHandler(this);

    /**
     * Package-private so the listeners and DialogMessageHandler can reach the activity; it is null
     * after destroy.
     */
    LibraryActivity activity;

    public IssueListAdapter(final Context context, final int textViewResourceId, final List objects) {
        super(context, android.R.layout.simple_list_item_1, objects);

        // getting the LibraryActivity instance instead of a general Context instance
        this.activity = (LibraryActivity) context;

        // The inflater comes from the activity, which the cast above requires to be a
        // LibraryActivity, or a ClassCastException is thrown.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemClickListener = new ListItemClickListener(this);
        this.buttonClickListener = new ButtonClickListener(this);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {

        String document = null;
        String page = null;
        final DocumentPage issue = (DocumentPage) getItem(position);
        ListItemHolder viewHolder = null;
        View rowView = convertView;

        // A row is inflated only when nothing is recycled. The same holder is tagged on the row
        // and on its download button, so both click listeners can recover the issue with
        // view.getTag().
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.lib_listview_item, null);
            viewHolder = new ListItemHolder(this, rowView);
            rowView.setTag(viewHolder);
            viewHolder.getDownloadButton().setTag(viewHolder);
        } else {
            viewHolder = (ListItemHolder) rowView.getTag();
        }

        // The previously bound issue is kept so the cover check below can detect that a recycled
        // row now shows a different document.
        DocumentPage oldIssue = viewHolder.getIssue();
        viewHolder.setIssue(issue);

        rowView.setOnClickListener(itemClickListener);

        viewHolder.getDownloadButton().setOnClickListener(buttonClickListener);


        document = issue.getDocumentName();
        if (document != null) {
            // Text is set only when it differs, so rebinding the same issue does not reset the
            // view.
            if (!document.equals(viewHolder.getPublicationTitle().getText())) {
                viewHolder.getPublicationTitle().setText(document);
            }
        }

        page = issue.getPageLabel();
        if (page != null) {
            if (!page.equals(viewHolder.getIssueTitle().getText())) {
                viewHolder.getIssueTitle().setText(page);
            }
        }

        // Reload the cover when no usable image is shown or the row now shows another issue

        boolean hackFlag = true;

        // For example, a drawable whose intrinsic width is 0 or negative keeps hackFlag true, so
        // the cover is reloaded even when the same issue is bound again.
        if (viewHolder.getIssueCover().getDrawable() != null) {
            int width = viewHolder.getIssueCover().getDrawable().getIntrinsicWidth();
            if (width > 0) {
                hackFlag = false;
            }

            String log = "width: " + width;
        }

        String log = "hackFlag: " + (hackFlag ? "true" : "false");
        log += " oldIssue: " + (oldIssue == null ? "NULL" : "NOT NULL");
        log += " !issue.equals(oldIssue): " + (!issue.equals(oldIssue) ? "TRUE" : "FALSE");
        if (hackFlag || oldIssue == null || !issue.equals(oldIssue)) {
            // On a cache miss, the cover download is requested and a null bitmap is set now. The
            // row shows no cover until a later getView finds the bitmap in the cache.
            Bitmap bitmap = IssueBitmapLoader.loadCachedBitmap(issue);
            if (bitmap == null) {
                LibraryManager.getInstance().downloadResource(issue, CoverResource.getInstance());
            }
            viewHolder.getIssueCover().setImageBitmap(bitmap);
        }

        // Set Download button status
        viewHolder = ((ListItemHolder) rowView.getTag());
        // The holder read back from the tag is the one bound above, so currentIssue is the same
        // document as issue.
        final DocumentPage currentIssue = viewHolder.getIssue();
        final String currentIssueID = currentIssue.getDocumentId();
        final String currentIssuePath = currentIssue.getFilePath();

        // The pause background is shown only while the library manager reports this ID and path as
        // downloading and the app-settings flag is clear.
        if (LibraryManager.getInstance().isIssueDownloading(currentIssueID, currentIssuePath) && !App.isAppSettingsChecked()) {
            // Issue is being downloaded now, show the pause button 
            final Resources pauseResources = activity.getResources();
            final Drawable pauseResource = pauseResources.getDrawable(R.drawable.pause_button_default);
            viewHolder.getDownloadButton().setBackgroundDrawable(pauseResource);
        } else {
            // Issue isn't being downloaded now, show the download button 
            final Resources downloadResources = activity.getResources();
            final Drawable downloadResource = downloadResources.getDrawable(R.drawable.download_button_default);
            viewHolder.getDownloadButton().setBackgroundDrawable(downloadResource);
        }

        // Starting values that each branch below overrides as it needs.
        int downloadButtonVisibility = View.VISIBLE;
        int downloadStatusVisibility = View.VISIBLE;
        int downloadPanelVisibility = View.GONE;
        int visibility = View.GONE;
        String status = "";
        long totalSize = currentIssue.getTotalSize();
        long viaOtaDownload = currentIssue.getDownloadedBytes();
        viewHolder.getNewIcon().setVisibility(View.GONE);

        // Check if the total size is resolved
        if (totalSize < 0 || viaOtaDownload < 0) {
            //The selected issue has not all the bytes to download resolved yet!
            status = activity.getString(R.string.label_status_calculating);

            visibility = View.VISIBLE;
            downloadStatusVisibility = View.VISIBLE;
            downloadButtonVisibility = View.INVISIBLE;
            downloadPanelVisibility = View.GONE;

        } else if (totalSize != 0 && currentIssue.hasDownloadedBytes()) {
            // If the total size is resolved, continue

            if (currentIssue.isDownloaded()) {
                downloadStatusVisibility = View.INVISIBLE;
                downloadButtonVisibility = View.INVISIBLE;
            }

            // Checking if there is free space to download the issue
            if (com.calnovo.samsung.android.resources.files.StorageUtils.hasFreeSpace() || (100 * viaOtaDownload) / totalSize != 0) {

                final String tempStatus = activity.getString(R.string.label_status_downloading);
                // For example, 500 of 2000 bytes gives 100 * 500 / 2000 = 25.
                final long downloadPercentage = (100 * viaOtaDownload) / totalSize;

                if (downloadPercentage == 0) {
                    // Not downloaded
                    status = activity.getString(R.string.label_status_not_downloaded);
                    visibility = View.VISIBLE;
                    downloadPanelVisibility = View.GONE;
                } else {
                    // The bar uses getProgress() scaled by 100, so 0.42 gives 42. The text uses
                    // the byte ratio, so the two values can differ.
                    final int percent = (int) (currentIssue.getProgress() * 100.0);
                    final String percentDigits = String.format(tempStatus, downloadPercentage);
                    final TextView percents = viewHolder.getDownloadPercents();
                    percents.setText(percentDigits);
                    final ProgressBar progress = viewHolder.getDownloadProgress();
                    progress.setProgress(percent);
                    // The progress panel shows only while the bar is below 100 and the issue is
                    // not marked downloaded; otherwise every status control is hidden.
                    if (percent < 100 && !currentIssue.isDownloaded()) {
                        downloadPanelVisibility = View.VISIBLE;
                        visibility = View.GONE;
                    } else {
                        downloadPanelVisibility = View.GONE;
                        visibility = View.GONE;
                        downloadStatusVisibility = View.GONE;
                        downloadButtonVisibility = View.GONE;
                    }
                }
            } else {
                // Not downloaded
                status = activity.getString(R.string.label_status_not_downloaded);
                visibility = View.VISIBLE;
                downloadPanelVisibility = View.GONE;
            }

        } else if (currentIssue.isFree()) {
            viewHolder.getNewIcon().setVisibility(View.VISIBLE);
            status = activity.getString(R.string.label_status_new);
            visibility = View.VISIBLE;
            downloadButtonVisibility = View.VISIBLE;
            downloadPanelVisibility = View.GONE;
        } else {
            status = activity.getString(R.string.label_status_not_downloaded);
            visibility = View.VISIBLE;
            downloadButtonVisibility = View.VISIBLE;
            downloadPanelVisibility = View.GONE;
        }

        viewHolder.getActionBar().setVisibility(downloadStatusVisibility);
        viewHolder.getDownloadPanel().setVisibility(downloadPanelVisibility);

        // An enabled issue always hides the download button and shows the initialization spinner,
        // whatever the branches above chose.
        if (currentIssue.isEnabled()) {
            viewHolder.getDownloadButton().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getDownloadButton().setVisibility(downloadButtonVisibility);
        }

        final TextView description = viewHolder.getDownloadDescription();
        description.setVisibility(visibility);
        if (!status.equals(description.getText())) {
            description.setText(status);
        }

        // The spinner follows the same isEnabled flag that hides the download button.
        viewHolder.getInitProgress().setVisibility(currentIssue.isEnabled() ? View.VISIBLE : View.INVISIBLE);

        return rowView;
    }

    /**
     * Synchronized on the adapter because DownloadFinishListener and the dialog listeners also
     * call it.
     */
    final synchronized void openIssue(final DocumentPage issue) {
        // An issue that is not downloaded still opens if enough space is left for its download.
        // Otherwise it posts a dialog and is scheduled for refresh instead.
        if (issue.isDownloaded() || isReadyToOpen(issue)) {
            // While the activity is paused, the issue is neither opened nor scheduled for refresh.
            if (!activity.isPaused()) {
                // The issue is recorded as the downloading issue before the activity opens it.
                LibraryManager.getInstance().setDownloadingIssue(issue);
                activity.openIssue(issue);
            }
        } else {
            activity.scheduleItemRefresh(issue);
        }

    }

    /**
     * Verify that issue can be opened. If it can't - post a warning dialog
     *
     * @param issue
     * @return
     */
    private boolean isReadyToOpen(final DocumentPage issue) {
        // Negative space left after the download fails the check. The missing amount is posted
        // under NOT_ENOUGH_SPACE_EXC.
        final long diff = issue.getSpaceLeftAfterDownload();
        // For example, 5000 left gives true, while -3000 left gives false and posts 3000.
        boolean result = false;

        if (diff < 0) {
            handler.sendMessage(handler.obtainMessage(DialogMessageHandler.NOT_ENOUGH_SPACE_EXC, new Long(-diff)));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Open the issue or start its download, depending on connectivity and
     * its current download state.
     *
     * @param issue
     * @param shouldOpenInOfflineMode
     */
    public final void checkConnectionAndOpen(final DocumentPage issue, boolean shouldOpenInOfflineMode) {

        // This may already open the issue; in that case the checks below are skipped.
        showWarningIfAppVersionIsNotSupported(issue);
        if (App.isAppSettingsChecked()) {
            return;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Continues when there is a connected network or offline opening is allowed. Otherwise it
        // shows the no-connectivity warning and stops.
        if (!((networkInfo != null && networkInfo.isConnected()) || shouldOpenInOfflineMode)) {
            // DEBUG
            String log = "onClick() no connection and shouldOpenInOfflineMode = " + shouldOpenInOfflineMode;

            new DialogFactory(activity).buildLibraryWarningDialog(R.string.dialog_library_no_connectivity_warning).showIn(activity);

            return;
        }

        // DOWNLOADS ARE RESTRICTED TO WIFI
        if (NetworkUtil.isWifiRequired()) {
            // When downloads need Wi-Fi and the issue is not complete, only a warning is shown,
            // and its OK button clears the download request. The message depends on whether some
            // bytes already exist.
            if (!issue.isDownloaded() || !issue.isPageCountResolved()) {
                DialogFactory dFactory = new DialogFactory(activity);
                if (issue.hasDownloadedBytes()) {
                    dFactory.buildOkDialog(R.string.dialog_warning_title, R.string.dialog_download_carrier_restricted_wifi_lost_msg, new WifiLostCancelListener(this, issue)).showIn(activity);
                } else {
                    dFactory.buildOkDialog(R.string.dialog_warning_title, R.string.dialog_download_carrier_restricted_wifi_only_msg, new WifiOnlyCancelListener(this, issue)).showIn(activity);
                }

            } else {
                // ISSUE IS DOWNLOADED AND PAGE COUNT RESOLVED
                if (issue.hasDownloadedBytes() && issue.isReadyToRender()) {
                    // OPEN 
                    activity.openIssue(issue);
                    // Only this branch finishes the activity after opening.
                    activity.finish();
                } else {
                    // When space is short, isReadyToOpen posts the dialog itself and nothing else
                    // happens.
                    if (isReadyToOpen(issue)) {
                        promptWifiAndDownload(issue);
                    }
                }
            }


        } else {
            // DOWNLOADS ARE NOT RESTRICTED TO WIFI
            if (!issue.isReadyToRender()) {
                // An enabled issue that cannot render is left alone here.
                if (!issue.isEnabled()) {
                    promptWifiAndDownload(issue);
                }
            } else {
                // Renderable but not fully downloaded: it proceeds through promptWifiAndDownload,
                // after the free-space check.
                if (!issue.isDownloaded()) {
                    // DOWNLOAD IT AND THEN OPEN IT
                    if (isReadyToOpen(issue)) {
                        promptWifiAndDownload(issue);
                    }
                } else {
                    // ISSUE IS DOWNLOADED AND READY TO RENDER!
                    activity.openIssue(issue);
                }
            }
        }

    }

    /**
     * Check if should show a dialog with warning regarding support for this app version.
     *
     * @param issue
     */
    private void showWarningIfAppVersionIsNotSupported(DocumentPage issue) {
        if (App.isAppSettingsChecked()) {
            final DialogFactory dFactory = new DialogFactory(activity);
            dFactory.buildAppVersionNotSupportedDialog().showIn(activity);
            activity.openIssue(issue);
        }
    }

    /**
     * Shows the Wi-Fi tip only on a mobile connection, for an issue that is not downloaded, while
     * activity.autoLoad is set and the tip is enabled. Clearing autoLoad means the tip appears at
     * most once until the activity sets it again. Otherwise it downloads or opens the issue at
     * once.
     */
    private void promptWifiAndDownload(DocumentPage issue) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        final boolean isMobileConnection = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        if (isMobileConnection && !issue.isDownloaded() && activity.autoLoad && TooltipPreferences.isTooltipEnabled(TooltipType.CONNECTION_TIP)) {
            activity.autoLoad = false;
            final DialogFactory dFactory = new DialogFactory(activity);
            final String tipText = activity.getResources().getString(R.string.wifi_connection_tip);
            final DownloadClickListener onYesClick = new DownloadClickListener(this, issue);
            final ListWifiSettingsListener onTurnWifiOnClick = new ListWifiSettingsListener(this);
            dFactory.buildWifiTipDialog(TooltipType.CONNECTION_TIP, R.string.dialog_tip_title, tipText, R.string.turn_on_wifi, onTurnWifiOnClick, R.string.No, onYesClick).showIn(activity);
        } else {
            if (!issue.isReadyToRender()) {
                downloadIssue(issue);
            } else {
                openIssue(issue);
            }
        }
        // The forced flag set by ButtonClickListener is cleared on every path, including when the
        // tip dialog is still waiting for an answer.
        issue.setForced(false);
    }

    final void downloadIssue(final DocumentPage issue) {

        // The ready listener is attached before the thread starts, so it is already in place when
        // the download finishes.
        issue.addListener(new DownloadFinishListener(this, issue));
        LibraryManager downloadManager = LibraryManager.getInstance();
        (new DownloadThread(this, downloadManager, issue)).start();

        // Redraws the rows so the button and status reflect the started download.
        notifyDataSetChanged();
    }

    /**
     * Clears the items and drops every reference. Afterward handler and activity are null, so
     * nothing may call into this adapter again, including a running DownloadThread or an open
     * dialog listener.
     */
    public final void destroy() {

        clear();

        inflater = null;

        if (itemClickListener != null) {
            itemClickListener = null;
        }

        if (this.buttonClickListener != null) {
            this.buttonClickListener = null;
        }

        handler = null;

        this.notifyDataSetChanged();

        activity = null;

        try {
            finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
