/*
 * Opens a tapped Article. It builds a packing-list path from the article's publication name, issue
 * id and file name, and downloads that file. Only if the download reports success does it stop
 * DownloadManager's auto refresh, record the selection and navigate to the item.
 */
package com.calnovo.samsung.android.view.dashboard;

import android.util.Log;
import android.view.View;

import com.calnovo.samsung.android.download.Article;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.navigation.Navigator;
import com.calnovo.samsung.android.service.StoragePaths;
import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;

final class NewInExploreActionClickListener implements View.OnClickListener {

    private NewInExploreView exploreView;

    NewInExploreActionClickListener(NewInExploreView newInExploreView) {
        exploreView = newInExploreView;
    }

    public void onClick(View view) {
        // The view's tag must be an Article whose meta and info are set.
        Article   entry = (Article)view.getTag();

        String fileName = entry.getFileName();

        String pubId = entry.getMeta().getName();

        String issueId = entry
            .getMeta().getInfo().getIssueId();

        String packingListPath = StoragePaths
            .excerptPackingListPath(pubId, issueId,
                fileName);

        boolean downloadPackingList = false;

        try {
            // This call runs directly inside onClick, which Android invokes on the main thread, so
            // the item opens only after the call returns.
            downloadPackingList = ErrorReporter
                .downloadFile(pubId, issueId, fileName, packingListPath);
        }
        catch(ServerException ex) {
            // The item is not opened.
            Log.e("NewInExploreAction", "Packing list download failed", ex);
        }

        if(downloadPackingList) {

            DownloadManager exploreDownloadManager =
                DownloadManager.getInstance();

            exploreDownloadManager
                .stopAutoRefresh();

            // The index is the entry id minus one, so id "3" selects index 2; a non-numeric id
            // throws NumberFormatException.
            exploreDownloadManager.setSelectedIndex(
                Integer.parseInt(entry.getId()) - 1);

            Navigator.openItem(
                exploreView.getContext(),
                entry);
        }

    }
}
