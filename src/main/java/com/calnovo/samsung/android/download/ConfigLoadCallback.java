/*
 * One-shot config listener that DownloadManager.loadIssues registers before an asynchronous config
 * load. Each callback unregisters it. Only a successful load then starts an ArticleFetchTask on a
 * new thread with the newly resolved newsstand id; errors end without any message.
 */
package com.calnovo.samsung.android.download;

import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;

final class ConfigLoadCallback implements ConfigLoadListener {
    private DownloadManager manager;

    ConfigLoadCallback(DownloadManager host) {
        this.manager = host;
    }

    public final void onConfigLoaded() {
        SessionManager.getInstance().removeConfigListener(this);
        new Thread(new ArticleFetchTask(manager, SessionManager.resolveNewsstandId())).start();
    }

    public final void onConfigLoadFinishedWError() {
        SessionManager.getInstance().removeConfigListener(this);
    }

    public final void onConfigLoadError(int statusCode) {
        SessionManager.getInstance().removeConfigListener(this);
    }
}
