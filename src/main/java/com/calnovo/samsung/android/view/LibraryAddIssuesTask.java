package com.calnovo.samsung.android.view;

import android.os.AsyncTask;

import com.calnovo.samsung.android.model.CoverResource;
import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.resources.files.ResourcePaths;
import com.calnovo.samsung.android.resources.files.StorageUtils;

import java.util.List;

/**
 * Fetches the covers of the given issues that are not stored locally yet
 */
final class LibraryAddIssuesTask extends AsyncTask {

    /** Reference to the parent activity */
    private LibraryActivity activity;

    /**
     * @param parentActivity Parent activity reference
     */
    LibraryAddIssuesTask(LibraryActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * @param params the first element is the list of issues
     * @return always null
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] must be a List of DocumentPage; anything else fails the cast.
        final List<DocumentPage> toLoad = (List<DocumentPage>) params[0];
        for (final DocumentPage doc : toLoad) {
            // Covers already on disk are skipped. The rest download one after another on this
            // background thread.
            if (!StorageUtils.fileExists(ResourcePaths.resolveLocalPath(doc, CoverResource.getInstance()))) {
                this.activity.magazineManager.downloadResource(doc, CoverResource.getInstance());
            }
        }
        return null;
    }

}
