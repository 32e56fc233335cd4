/*
 * Scheduled task that moves pageIndex to the next page, wrapping to 0, and posts
 * MG_CURRENT_PAGE_OK; with no current pages it does nothing.
 */
package com.calnovo.samsung.android.download;

final class RefreshTask implements Runnable {
    private DownloadManager manager;
    
    public RefreshTask(DownloadManager context) {
        manager = context;
    }

    public final void run() {
        int newPage = manager.advancePage();
        if (newPage >= 0) {
        	manager.pageIndex = newPage;
            manager.handler.sendMessage(manager.handler.obtainMessage(DownloadManager.MG_CURRENT_PAGE_OK));
        }
    }
}
