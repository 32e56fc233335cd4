/*
 * Background thread that updates pages' download progress from a FIFO queue. enqueue adds a
 * request under the queue's lock and wakes the thread. run takes requests one at a time and either
 * stores the page's cache size or, when a request has a content reference, adds the size of a
 * local file to the page's progress.
 */
package com.calnovo.samsung.android.model;

import java.io.File;
import java.util.LinkedList;

import com.calnovo.samsung.android.resources.files.ResourcePaths;

final class DownloadWorker extends Thread {

    private final LinkedList<DownloadRequest> queue =
            new LinkedList<DownloadRequest>();

    public DownloadWorker() {
        // Daemon status must be set before start, otherwise Thread throws
        // IllegalThreadStateException. As a daemon, this thread does not keep the process alive.
        this.setDaemon(true);
        this.start();
    }

    @Override
    public void run() {
        while (true) {
            final DownloadRequest item;
            synchronized (queue) {
                // Waiting in a loop re-checks that the queue is non-empty after every wakeup. An
                // interrupt is only logged, and the wait resumes.
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                item = queue.remove();
            }

            // The request is handled after the lock is released, so enqueue callers are not
            // blocked while files are read.
            final DocumentPage page = item.getItem();
            final ContentRef ref = item.getRef();

            // Without a reference, only the page's cache size is updated.
            if (ref == null) {
                final Long cacheSize =
                        ResourcePaths.getCacheSize(page);
                
                page.setDownloadedBytes(cacheSize);
                continue;
            }

            // Update progress from file.
            if (page.isReadyToRender()) {
                final String path =
                        ResourcePaths.resolveLocalPath(page, ref);
                final File file = new File(path);

                if (file.exists()) {
                    // Article files count twice their size.
                    final long scale = ref.getKind().equals(ContentKind.ARTICLE) ? 2 : 1;
                    // A 1000-byte article file adds 2000, while a 1000-byte image adds 1000.
                    final long length = file.length() * scale;
                    final boolean image = DocumentPage.isImageResource(ref);
                    page.advanceProgress(length, image);
                }
            }
        }
    }

    public void enqueue(final DocumentPage item) {
        synchronized (this.queue) {
            this.queue.offer(new DownloadRequest(this, item, null));
            this.queue.notifyAll();
        }
    }
}
