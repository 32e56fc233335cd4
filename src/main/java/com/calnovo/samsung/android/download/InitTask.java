/*
 * Startup warm-up that the DownloadManager constructor runs on a background thread. It fetches the
 * item list with no key, then requests each returned section by name and format path. Results are
 * discarded and exceptions only printed, so one failed section does not stop the rest.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.ServerException;
import com.calnovo.samsung.android.api.model.ItemListResponse;

import java.util.ArrayList;

final class InitTask implements Runnable {
    private DownloadManager manager;

    InitTask(DownloadManager host) {
        manager = host;
    }

    public final void run() {
        ItemListResponse response = null;
        try {
            response = ErrorReporter.fetchItemList(null);
        } catch (ServerException e) {
            e.printStackTrace();
        }
        if (response != null) {
            for (Section section : (ArrayList<Section>) response.getItems()) {
                try {
                    ErrorReporter.fetchSection(section.getName(), section.getFormat().getPath());
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
