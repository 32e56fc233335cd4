/*
 * Handler that turns DownloadManager's message codes into listener callbacks on the handler's
 * thread, so background tasks never call listeners directly. It finds listeners by type through
 * listenersOf. It also updates shared manager state: a new session id and fresh page flags when
 * issues arrive, and stopping auto refresh when the current page has not loaded.
 */
package com.calnovo.samsung.android.download;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ManagerHandler extends Handler {
    private DownloadManager manager;

    ManagerHandler(DownloadManager host) {
        this.manager = host;
    }

    public final void handleMessage(Message message) {
        message.toString();
        boolean result = false;
        long sessionId;
        ArrayList<?> lst;
        switch (message.what) {
            case DownloadManager.MG_ISSUES_LOADED:
                lst = (ArrayList<?>)message.obj;
                // generate a session number
                sessionId = 0;
                // Retries until the value is nonzero, so a loaded session never shares the initial
                // id 0.
                while (sessionId == 0) {
                    sessionId = manager.random.nextLong();
                }
                manager.sessionId = sessionId;
                manager.pageLoaded.clear();
                // One false flag per page of the first section; an empty list or a section with
                // null pages throws here.
                int count = ((Section)lst.get(0)).getPages().size();
                for (int i = 0; i < count; i++) {
                    manager.pageLoaded.add(Boolean.valueOf(false));
                }
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onIssuesLoaded(lst);
                }
                break;

            case DownloadManager.MG_SECTION_LOADED:
                Section section = (Section)message.obj;
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onSectionLoaded(section);
                }
                break;

            case DownloadManager.MG_LOAD_FAILED:
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onLoadFailed();
                }
                break;

            case DownloadManager.MG_SYSTEM_UNAVAILABLE:
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onSystemUnavailable();
                }
                break;

            case DownloadManager.MG_VERSION_NOT_SUPPORTED:
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onVersionNotSupported();
                }
                break;

            case DownloadManager.MG_CURRENT_PAGE_OK:
                // Indexes outside the flag list are ignored, for example before any issues have
                // loaded.
                if (manager.pageIndex >= 0 && manager.pageIndex < manager.pageLoaded.size()) {
                    // A page that has not finished loading stops the refresh cycle; markPageLoaded
                    // restarts it once that page's flag is set.
                    if (!(Boolean) manager.pageLoaded.get(manager.pageIndex)) {
                        manager.stopAutoRefresh();
                    }
                    for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                        listener.onProgressChanged(true);
                    }
                }
                break;
            case DownloadManager.MG_CURRENT_PAGE_NG:
                for (ManagerListener listener : (List<ManagerListener>) manager.listenersOf(ManagerListener.class)) {
                    listener.onProgressChanged(false);
                }
                break;
            case DownloadManager.MG_SAVE_ISSUE_OK:
                // Falls through: both save codes share the loop below, and only OK sets result to
                // true first.
                result = true;
            case DownloadManager.MG_SAVE_ISSUE_NG:
                for (ResultListener listener : (List<ResultListener>) manager.listenersOf(ResultListener.class)) {
                    listener.onResult(result, (String)message.obj);
                }
                break;
            default:
                super.handleMessage(message);
        }
    }

}
