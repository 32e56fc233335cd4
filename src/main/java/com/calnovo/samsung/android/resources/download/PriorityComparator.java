/*
 * Orders download requests by ascending priority value and breaks ties between two IssueDownload
 * requests by earlier timestamp; any other tie compares as equal.
 */
package com.calnovo.samsung.android.resources.download;

import java.util.Comparator;

/*
* Compares two DownloadRequests according to their priority,
* then issue downloads by their timestamp
*/

final class PriorityComparator implements Comparator{

    private DownloadQueue queue;

    PriorityComparator(DownloadQueue downloadQueue) {
        queue = downloadQueue;
    }

    @Override
    public final int compare(Object left, Object right) {
        DownloadRequest l = (DownloadRequest) left;
        DownloadRequest r = (DownloadRequest) right;
        return (l.getPriority() < r.getPriority()) ? -1
                : (l.getPriority() > r.getPriority()) ? 1 : checkm(l, r);
    }

    /**
     * Returns 0 unless both sides are IssueDownload; for example, timestamps 1000 and 2000 give
     * -1, which places the older request first.
     */
    private final int checkm(DownloadRequest left, DownloadRequest right) {
        if (!(left instanceof IssueDownload && right instanceof IssueDownload)) {
            return 0;
        }
        IssueDownload l = (IssueDownload) left;
        IssueDownload r = (IssueDownload) right;

        if (l.getTimestamp() < r.getTimestamp()) {
            return -1;
        }

        return (l.getTimestamp() > r.getTimestamp()) ? 1 : 0;
    }

}
