/*
 * Runnable that cancels a scheduled future with interruption allowed; stopAutoRefresh schedules it
 * so the cancellation runs on the scheduler thread.
 */
package com.calnovo.samsung.android.download;

import java.util.concurrent.ScheduledFuture;

final class CancelTask implements Runnable {
    private DownloadManager manager;
    private ScheduledFuture future;

    CancelTask(DownloadManager m, ScheduledFuture rf) {
        this.manager = m;
        this.future = rf;
    }

    public final void run() {
        this.future.cancel(true);
    }
}
