/*
 * Opens a tapped Article the same way as NewInExploreActionClickListener, but logs a failed
 * download as a warning. The packing list is downloaded to a path built from publication name,
 * issue id and file name. Only a successful download stops auto refresh, sets the selected index
 * and opens the item.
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

final class NewInExploreClickListener implements View.OnClickListener {

    private NewInExploreView exploreView;

    NewInExploreClickListener(NewInExploreView newInExploreView) {
        exploreView = newInExploreView;
    }

    public void onClick(View view) {
        // The tag must be an Article whose meta and info are present.
        Article   entry = (Article)view.getTag();

        String fileName = entry.getFileName();

        String pubId = entry.getMeta().getName();

        String issueId = entry
            .getMeta().getInfo().getIssueId();

        String packingListPath = StoragePaths
            .excerptPackingListPath(pubId, issueId,
                fileName);

        // Stays false when downloadFile throws ServerException, so a server failure and a false
        // return lead to the same outcome.
        boolean downloadPackingList = false;

        try {
            downloadPackingList = ErrorReporter
                .downloadFile(pubId, issueId, fileName, packingListPath);
        }
        catch(ServerException ex) {
            // The item is not opened.
            Log.w("NewInExploreClickListener", "Packing list download failed", ex);
        }

        if(downloadPackingList) {

            DownloadManager exploreDownloadManager =
                DownloadManager.getInstance();

            exploreDownloadManager.stopAutoRefresh();

            // The index is the id minus one, so id "1" selects index 0.
            exploreDownloadManager.setSelectedIndex(
                Integer.parseInt(entry.getId()) - 1);

            Navigator.openItem(
                exploreView.getContext(),
                entry);
        }
    }
}
