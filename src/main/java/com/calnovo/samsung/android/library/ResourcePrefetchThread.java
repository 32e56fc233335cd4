/*
 * Queues download requests through a LibraryManager, at the lowest thread priority, for one
 * issue's external resources and then for each of its pages.
 */
package com.calnovo.samsung.android.library;

import com.calnovo.samsung.android.model.DocumentPage;
import com.calnovo.samsung.android.model.ExternalRef;
import com.calnovo.samsung.android.model.ImageRef;
import com.calnovo.samsung.android.model.PdfPage;
import com.calnovo.samsung.android.model.ThumbnailRef;

import java.util.List;

/**
 * Queues downloads of an issue's external resources and page resources at the lowest
 * thread priority.
 */
final class ResourcePrefetchThread extends Thread {
    ResourcePrefetchThread(LibraryManager delegate, DocumentPage issue) {
        this.loader = delegate;
        this.issue = issue;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(
            android.os.Process.THREAD_PRIORITY_LOWEST);
        List<String> ps = issue.getPageSummaries();
        // A null summary list skips the external resources; otherwise each summary string is
        // requested as an ExternalRef.
        if(ps != null){
            for(int i = 0; i < ps.size(); i++){
                loader.downloadResource(issue, ExternalRef.of(ps.get(i)));
            }
        }
        
      // Pages run from 1 to getLastPageIndex inclusive. Annotated issues get one PdfPage each, and
      // others get an ImageRef and a ThumbnailRef, so a last index of 3 without annotations queues
      // 6 requests.
      for (int i = 1; i <= issue.getLastPageIndex(); i++) {
        if(issue.hasAnnotations())
            loader.downloadResource(issue, PdfPage.of(i));
        else{
            loader.downloadResource(issue, ImageRef.of(i));
            loader.downloadResource(issue, ThumbnailRef.of(i));
        }
      }
    }

    private LibraryManager loader;
    private DocumentPage issue;
}
