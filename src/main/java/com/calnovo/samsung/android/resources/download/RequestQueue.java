/*
 * Priority queue of download requests for one issue, or for no issue when both ids are null,
 * ordered by a PriorityComparator built from the owning DownloadQueue. Every add goes through
 * enqueue, which stamps page requests with the current time and counts them so hasPages answers
 * without a scan. Two queues are equal when their ids match, so a hash-based collection holds one
 * queue per issue.
 */
package com.calnovo.samsung.android.resources.download;

import java.util.Iterator;
import java.util.PriorityQueue;

final class RequestQueue extends PriorityQueue<DownloadRequest> {

  String pubId;
  String issueId;
  
  private DownloadQueue owner;
  
  private int pageCount = 0;
  
  @Override
  public final boolean add(DownloadRequest item) {
    return enqueue(item);
  }
  
  public RequestQueue(DownloadQueue owner, String pubId, String issueId) {
    // 200 is only the starting capacity; the queue still grows past it.
    super(200, new PriorityComparator(owner));
    this.owner = owner;
    // If any of the two is null, both must be null:
    if ((issueId == null && pubId != null) || 
        (issueId != null && pubId == null)) {
      throw new IllegalArgumentException("issueId and pubId should both be null or not null.");
    }
    
    this.pubId = pubId;
    this.issueId = issueId;
  }

  public final boolean enqueue(DownloadRequest item) {
    // Register the request time.
    if (item instanceof PageDownloadRequest) {
      // pageCount goes up once per page request added; the remove methods take it back down.
      pageCount++;
      ((IssueDownload)item).setTimestamp(System.currentTimeMillis());
    }
    return super.add(item);
  }

  @Override
  public final boolean remove(Object item) {
    boolean result = false;
    Iterator<DownloadRequest> iterator = iterator();
    if (item != null) {
      while (iterator.hasNext()) {
        if (item.equals(iterator.next())) {
          iterator.remove();
          if (result && item instanceof PageDownloadRequest) {
            pageCount--;
          }
          result = true;
        }
      }
    } else {
      while (iterator.hasNext()) {
        if (iterator.next() == null) {
          iterator.remove();
          result = true;
        }
      }
    }
    
    if (result && item instanceof PageDownloadRequest) {
      pageCount--;
    }
    return result;
  }

  @Override
  public final DownloadRequest remove() {
    DownloadRequest result = super.remove();
    if (result instanceof PageDownloadRequest) {
      pageCount--;
    }
    return result;
  }

  public final boolean hasPages() {
    return (pageCount > 0);
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof RequestQueue)) {
      return false;
    }
    RequestQueue otherQueue = (RequestQueue)other;
    return matches(otherQueue.pubId, otherQueue.issueId);
  }

  @Override
  public final int hashCode() {
    // Null ids give 0, consistent with matches treating two null-id queues as equal; otherwise the
    // two id hashes are summed.
    if (issueId == null || pubId == null) {
      return 0;
    }
    return issueId.hashCode() + pubId.hashCode();
  }
  
  public final boolean matches(String pubId, String issueId) {
    // True when all four ids are null, or when this queue has both ids and each equals the
    // argument; a queue with ids never matches null arguments.
    return (this.issueId == null && issueId == null && this.pubId == null && pubId == null) ||
           (this.issueId != null && this.pubId != null &&
            this.issueId.equals(issueId) && this.pubId.equals(pubId));
  }

}
