/*
 * Fetches price details for one shop item per task on a single-thread executor and posts each
 * result to a Handler as message 6. Tasks are queued through enqueue, skip items whose shop URL is
 * already in the manager's price cache, and retry a failed fetch up to three times, one second
 * apart. A static lock guards executor creation, submission and cancelAll.
 */
package com.calnovo.samsung.android.shop;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.calnovo.samsung.android.api.ErrorReporter;
import com.calnovo.samsung.android.api.model.IssueResponse;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PriceDownloader implements Runnable {
	private static ThreadPoolExecutor executor = null;
    private static int poolSize = 1;
    private static ReentrantLock lock = new ReentrantLock();
    private static int maxTries = 3;
    private static final String TAG = PriceDownloader.class.getSimpleName();

    private ShopItemInfo item;

	private Handler handler;

	static {
		lock.lock();
		try {
	        if (executor == null || executor.isShutdown()) {
	            BoundedQueue queue = new BoundedQueue();
	            // Core and maximum pool sizes are both one, so lookups run one at a time in queue
	            // order while BoundedQueue holds the waiting tasks.
	            executor = new ThreadPoolExecutor(poolSize, poolSize, 0, TimeUnit.MICROSECONDS, queue);
	            // Keep-alive is set to five seconds, and on Gingerbread and later the core thread
	            // may time out, so an idle worker thread ends after five seconds.
	            executor.setKeepAliveTime(5000, TimeUnit.MILLISECONDS);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	                executor.allowCoreThreadTimeOut(true);
	            }
	        }
		} finally {
			lock.unlock();
		}
	}
	
	public static void enqueue(ShopItemInfo filename, Handler handler) {
		lock.lock();
		try {
			// If the queue refuses the task, the executor's rejection policy applies. No handler
			// is set here, so that is the default AbortPolicy, which throws
			// RejectedExecutionException.
			executor.execute(new PriceDownloader(filename, handler));
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void run() {
		// The cache is checked when the task runs, not when it is queued. A second task queued for
		// the same URL before the first result is cached still fetches.
		if (item == null || DownloadManager.getInstance().getPriceCache().containsKey(item.getShopUrl())) {
			return;
		}
		// Example: two failures and then a success sleep twice for 1000 ms and send on the third
		// try. Three failures send nothing.
		for (int tries = 1; tries <= maxTries; tries++) {
			try {
                IssueResponse resp = ErrorReporter.fetchPriceData(item.getShopUrl());
                // The details are cached under the shop URL they were fetched from.
                if (resp != null) {
                    resp.setEntitlementDate(item.getShopUrl());
                }
                // A null response is still posted, as message 6 with no object.
                handler.sendMessage(handler.obtainMessage(6, resp));
				break;
			} catch (Exception e) {
				e.printStackTrace();
				SystemClock.sleep(1000);
			}
		}
	}

	private PriceDownloader(ShopItemInfo item, Handler handler) {
		this.item = item;		
		this.handler = handler;
	}
	
	public static void cancelAll() {
		lock.lock();
        try {
            // purge drops cancelled tasks, and the loop then polls every waiting task out of the
            // queue so none of them runs. A task that is already running is not stopped.
            executor.purge();
			BoundedQueue queue = (BoundedQueue) executor.getQueue();
            while (queue.size() > 0) {
            	Object obj = queue.poll();
                if (obj == null)
                    break;
				Runnable r = (Runnable) obj;
                if (r == null)
                    break;
                executor.remove(r);
            }
        } finally {
			lock.unlock();
		}
	}

}
