/*
 * Schedules download requests by grouping them into one RequestQueue bucket per publication and
 * issue id pair, and serves the most recently touched bucket first. addToken files a request into
 * its bucket and moves that bucket to the end of the tokens list. takeNextToken and
 * takeLowPriorityToken pull from the end backwards, drop buckets that have run dry and notify
 * LibraryManager as they go. Requests that are not IssueDownload instances share the bucket keyed
 * by null ids. Every public method is synchronized on the instance, so the tokens list and its
 * buckets only change under that lock.
 */
package com.calnovo.samsung.android.resources.download;

import com.calnovo.samsung.android.library.LibraryManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class DownloadQueue {


    /**
     * Ordered list of RequestQueue buckets; the last element is the bucket that takeNextToken and
     * isAvailableFor look at first.
     */
    private final LinkedList tokens = new LinkedList();

    public final synchronized boolean addToken(DownloadRequest request) {

        String pid = null;
        String iid = null;

        if (IssueDownload.class.isInstance(request)) {
            IssueDownload iReq = (IssueDownload) request;
            pid = iReq.getPubId();
            iid = iReq.getIssueId();
        }

        boolean result = false;
        RequestQueue q = findBucket(pid,iid);
        if (q != null) {
            // Removing and then re-adding moves an existing bucket to the end, so the issue that
            // most recently received a request is served next.
            tokens.remove(q);
        } else {
            q = new RequestQueue(this, pid, iid);
        }
        tokens.addLast(q);

        // a request already queued but not at the head is re-queued with an adjusted priority
        if (q.contains(request) && !q.peek().equals(request)) {

            if (q.remove(request)) {
                // The priority is folded into one of two values: 30 or below becomes 10, anything
                // above becomes 100. For example, a queued request at 25 comes back at 10 and one
                // at 50 comes back at 100. A request already at the head skips this step and is
                // enqueued again as it is.
                if (request.getPriority() <= 30) {
                    request.setPriority(10);
                } else {
                    request.setPriority(100);
                }
                result = q.enqueue(request);
            }
        } else {
            result = q.enqueue(request);
        }

        return result;
    }

    /**
     * Returns the next request from the last bucket, or null when no bucket holds any. Each empty
     * bucket met on the way is removed and LibraryManager.showIssue is called with its ids;
     * removing the final bucket also calls markDownloadUpdate(true).
     */
    public final synchronized DownloadRequest takeNextToken() {
        DownloadRequest result = null;
        //the tokens queue is vacant
        if (tokens.isEmpty()) {
            return result;
        }
        do {
            RequestQueue q = (RequestQueue) tokens.getLast();
            if (!q.isEmpty()) {
                result = q.remove();

                String message = "removing token for issue: " + q.issueId;
            } else {
                tokens.removeLast();
                LibraryManager.getInstance().showIssue(q.pubId, q.issueId);

                if (tokens.size() == 0) {
                    LibraryManager.getInstance().markDownloadUpdate(true);
                }
                continue;
            }
        } while ((result == null) && !tokens.isEmpty());
        return result;
    }

    /**
     * Drops the whole bucket for the given ids, discarding all its pending requests; nothing
     * happens if no bucket matches.
     */
    public final synchronized void clearIssue(String pid, String iid) {

        RequestQueue q = findBucket(pid,iid);
        if (q != null) {
            tokens.remove(q);
        }

        String message = "All tokens cleared for issue: "+iid;
    }

    /**
     * Asks every bucket to remove the request, so a request held in more than one bucket is
     * removed from each.
     */
    public final synchronized void removeToken(DownloadRequest request){
       for (ListIterator i = tokens.listIterator(); i.hasNext();) {
           ((RequestQueue) i.next()).remove(request);
       }
    }

    public final synchronized void clearAll() {
        tokens.clear();
    }

    public final synchronized boolean isEmpty() {
         return tokens.isEmpty();
    }

    /**
     * Only the last bucket is checked, so this is false when a matching bucket exists but another
     * bucket was touched more recently.
     */
    public final synchronized boolean isAvailableFor(String pid, String iid) {
        if (tokens.isEmpty()) {return false;}
        RequestQueue q = (RequestQueue)tokens.getLast();
        return (q.hasPages() && q.matches(pid,iid));
    }

    /**
     * Linear scan that returns the first bucket whose matches accepts the ids, or null. addToken
     * reuses any bucket found here instead of creating one, which keeps one bucket per id pair.
     */
    private RequestQueue findBucket(String pid, String iid) {
        for (ListIterator i = tokens.listIterator(); i.hasNext();) {
            RequestQueue e = (RequestQueue) i.next();
            if (e.matches(pid, iid)) {
                return e;
            }
        }

        return null;
    }

    /**
     * Returns true if a queue for the given issue is present
     *
     * @return true if there is a queue for the issue
     */
    public final synchronized boolean containsIssue(String pid, String iid) {
        for (ListIterator i = tokens.listIterator(); i.hasNext();) {
            RequestQueue e = (RequestQueue) i.next();
            if (e.matches(pid, iid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the first token with a priority of 30 or lower, searching the queues from the last one
     */
    public final synchronized DownloadRequest takeLowPriorityToken(int priority) {
        DownloadRequest result = null;
        //the tokens queue is vacant
        if (tokens.isEmpty()) {
            return result;
        }
        tokens.getLast();

        int index = tokens.size() - 1;

        do {
            RequestQueue q = (RequestQueue) tokens.get(index);
            if (!q.isEmpty()) {

                if (q.peek().getPriority() <= 30) {

                    for (Iterator iter = q.iterator(); iter.hasNext();) {
                        DownloadRequest download = (DownloadRequest) iter.next();
                        result = download.getPriority() <= 30 ? download : null;
                        if (result != null) {
                            break;
                        }
                    }

                    if (result != null) {
                        q.remove(result);

                        String message = "removing token for issue: " + q.issueId;
                        break;
                    }

                }
                --index;

            } else {
                // Removing at index leaves the lower indexes unchanged, so decrementing still
                // visits the next bucket toward the front. For example, with three buckets and the
                // last one empty, index 2 is removed and the loop moves to index 1. Unlike
                // takeNextToken, no showIssue call is made here.
                tokens.remove(index);
                if (tokens.size() == 0) {
                    LibraryManager.getInstance().markDownloadUpdate(true);
                }
                --index;
                continue;
            }
        } while (result == null  && !tokens.isEmpty() && index >= 0);

        return result;
    }


}
